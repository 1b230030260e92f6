package raldera.plugins.roc;

import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpListBox;
import raldera.graphics.IgpListboxOwner;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;
import raldera.util.misc.CgpDate;

// roc.History****************************************************************
//
public class History implements IgpListboxOwner
{
  // data specific contants

  private static final int PERIOD_MIN = 0;      // period is minutes
  private static final int PERIOD_PDC = 1;      // period is periodic
  private static final int PERIOD_DLY = 2;      // period is Daily

  private static final int MAX_READ_136 = 30;  // read MAX reads for opcode 136
  private static final int MIN_WAIT_MS = 10000; // == 10 secs
  private static final int MAX_WAIT_MS = 60000; // == 1 minute

  // log priorities

  private static final int LOG_OFF  = 0;
  private static final int LOG_HIGH = 1;
  private static final int LOG_MED  = 2;
  private static final int LOG_LOW  = 3;
  private static final int LOG_VERB = 4;

  // data specifics structures

  private Roc m_plc = null;
  private int m_segment = 0;
  private int m_period  = PERIOD_MIN;
  private int m_start   = 0;
  private int m_endMax  = 0;          // subject to change based on Min Vs Pdc Vs Dly.
  private short[] m_points;              // IDs of points that report historical data
  private short[] m_validPoints;         // Points as configured in the UNIT
  private int m_pointMax;         // Max of points
  private int m_periodicMax;      // Max of PDC recods in segment  (SEG_X24 word 9)
  private int m_periodicIndex;    // index of latest filled PDC rec (SEG_X24 word 11)
  private int m_dailyMax;         // Max of DLY recods in segment  (SEG_X24 word 10)
  private int m_dailyIndex;       // index of latest filled DLY rec (SEG_X24 word 12)

  private int m_maxRows = 10;     // number of samples from this segment
  private int m_lastEntry = 0;    // number of entries filled with data in display

  // display specific structures

  private String[] m_date;  // data displayed 
  private String[] m_time;  // data displayed 
  private float[][] m_values; // data displayed
  private int m_bgColor;
  private int m_fgColor;
  private CgpListBox m_listBox = null;  // list where data is presented..


  private boolean m_shutdown = false;
  private int m_logPriority = LOG_OFF; // logging is off


  // <API> shutdown() is called when leaving memory (MACRO_END)
  public synchronized void Shutdown()
  {
    this.LogMsg(LOG_VERB, "Shutdown()");
    // dataLoop checks this flag after each pass and every 50 ms while waiting.
    m_shutdown = true;
  }


  // <ACCESSOR> initialize the segment, its point list and the display buffers
  public boolean initializeSegment(int _seg, int _period, int _sample, int _cols,
                                   CgpListBox _listBox)
  {
    this.LogMsg( LOG_MED,
                 "initializeSegment "+_seg+" period "+_period+
                 " sample "+_sample+" numColumns "+_cols);

    // range contraint for segment (0-10)
    if (_seg < 0 || _seg > 10) return false;
    m_segment = _seg;

    // read the segment info and its point list.
    if (opcode167() == false ||
        opcode139() == false)
       return false;

    // allow more buffer cells...
    if (_sample > m_maxRows) m_maxRows = _sample;

    // Arrays are sized before resetStartEnd may shrink m_maxRows, so they can hold more rows than
    // are read.
    m_date = new String[m_maxRows];
    m_time = new String[m_maxRows];
    m_values = new float[m_maxRows][_cols];
    // Columns stay at -1 until initializePoint assigns a point, and GetData skips them.
    m_points = new short[_cols];

    for (int col = 0; col < _cols; col++)
    {
      m_points[col] = -1;

      // initialize the values
      for (int row = 0; row < m_maxRows; row++)
        m_values[row][col] = -1.0f;
    }

    // commit from parameters...
    m_period = _period;
    m_listBox = _listBox;

    resetStartEnd();
    return true;
  }

  private final void resetStartEnd ()
  {
    switch (m_period)
    {
    // No break: after being forced to PERIOD_MIN this falls into the minute case.
    default:
      m_period = PERIOD_MIN;
    case PERIOD_MIN:
      // Minute records are read from index 0, at most 60 rows.
      if (m_maxRows > 60) m_maxRows = 60;
      m_start  = 0;
      m_endMax = 60;
      break;
    case PERIOD_PDC:
      if (m_maxRows > m_periodicMax) m_maxRows = m_periodicMax;
      // Steps back m_maxRows records from the latest, wrapping in the circular segment; e.g. index
      // 3, 10 rows, max 50 gives (3 - 10 + 50) % 50 = 43.
      m_start  = (m_periodicIndex-m_maxRows+m_periodicMax)%m_periodicMax;
      m_endMax = m_periodicMax;
      break;
    case PERIOD_DLY:
      if (m_maxRows > m_dailyMax) m_maxRows = m_dailyMax;
      m_start  = (m_dailyIndex-m_maxRows+m_dailyMax)%m_dailyMax;
      m_endMax = m_dailyMax;
    }
     LogMsg (LOG_VERB, "resetStartEnd() period "+m_period+" start "+m_start+
             " rows "+m_maxRows+" end "+m_endMax);
  }

  // <OPCODE> call opcode opcode167() to get complete segment info
  private final boolean opcode167 ()
  {
    byte[] d = new byte[4];
    d[0] = 0x7C; // seg Offset '|'
    d[1] = (byte) m_segment; // segment
    d[2] = 13;
    d[3] = 0;
    LogMsg (LOG_LOW, "opcode167() segment: "+m_segment);

    d = m_plc.doTxRx(167, d, 36);

    if (d == null)
    {
      LogMsg( LOG_MED, "opcode167 NR segment: "+m_segment );
      return false;
    }
    // The reply must be exactly 36 bytes with byte 2 echoing the 13 sent.
    if (d.length != 36 || d.length < 4 || Roc.toUINT(d,2,1) != 13)
    {
      LogMsg(LOG_HIGH, "\tSEGMENT: "+Roc.toUINT(d,1,1)+" INVALID expected length: "+Roc.toHEX(d,0,d.length));
      return false;
    }

    m_periodicMax   = Roc.toUINT(d,18,2);
    m_dailyMax      = Roc.toUINT(d,20,2);
    m_periodicIndex = Roc.toUINT(d,22,2);
    m_dailyIndex    = Roc.toUINT(d,24,2);
    m_pointMax      = Roc.toUINT(d,34,2);
    LogMsg (LOG_VERB, "opcode167() DONE");
    return true;
  }

  // <OPCODE> call opcode 139 to identify usable transmitters
  private final boolean opcode139()
  {
    byte[] d = new byte[2];
    // Without a point count from opcode167 there is no list to read.
    if (m_pointMax < 1)
       return false;

    // initialize from last time
    m_validPoints = new short[m_pointMax];
    for (int c=0; c < m_pointMax; c++) m_validPoints[c] = -1;

    d[0] = 0; // transpoint type
    d[1] = (byte) m_segment;
    LogMsg (LOG_LOW, "opcode139() segment: "+m_segment);

    // Reply is 3 header bytes plus one byte per point.
    d = m_plc.doTxRx(139, d, 3 + m_pointMax);

    if (d == null)
    {
      LogMsg( LOG_MED, "opcode139 NR Segment: "+m_segment );
      return false;
    }

    // Byte 2 is the number of points returned; extra entries past m_pointMax are ignored and
    // unfilled slots stay -1.
    int p = Roc.toUINT(d,2,1);
    for (int c=0; c < p && c < m_pointMax; c++)
    {
      m_validPoints[c] = (short) Roc.toUINT(d,3+c,1);
      LogMsg( LOG_VERB, "opcode139() segment: "+m_segment+" ["+c+"] = point: "+m_validPoints[c]);
    } 
    LogMsg( LOG_VERB, "opcode139() DONE");
    return true;
  }


  // <API> OwnerDraw:  Initialize the points use request supplied #
  public String initializePoint(int col, int p, boolean preInit, String label)
  {
    String r = null;

    LogMsg (LOG_HIGH, "initializePoint " + p + " col " + col+" useLabel "+preInit+" LABEL: "+label);


    // check for column initialization and point initialization
    if (m_points == null || col < 0 || col >= m_points.length)
    {
      LogMsg( LOG_HIGH, "initializePoint "+p+" not init or bad column "+col);
      return "*INVALID*";
    }

    // check if well defined point.
    boolean valid = false;
    // Only points 0-199 that appear in the list from opcode139 are accepted.
    if (p >= 0 && p < 200)
    for (int c=0; c < m_pointMax; ++c)
    {
       if (m_validPoints[c] == p)
       {
         valid = true;
         break;
       }
    }
    if (valid == false)
    {
       LogMsg(LOG_HIGH, "initializePoint "+p+" point # is invalid");
       return "**INVALID*";
    }

    // initialize the real point measured
    m_points[col] = (short) p;

    // use the provided label
    if (preInit) return label;

    // read the tag name from the unit.
    byte[] d = new byte[3];
    d[0] = (byte) m_segment;
    d[1] = 1;
    d[2] = (byte) p;     /* ROC Point number                */

    // The column is already assigned, so it is sampled even if this tag read fails. The name is 10
    // ASCII bytes at offset 5.
    d = m_plc.doTxRx(108, d, 15);

    // did we get data?
    if (d == null)
    {
      LogMsg( LOG_HIGH, "opcode108 NR for seg "+m_segment+" point "+p);
      r = "ERR "+label;
    }
    else
    {
      r = Roc.toASCII(d,5,10);
    }
    return r;
  }

  // <EXECUTION> : loads the data in a background thread
  // so the display keeps going as data loads
  public void LoadData ()
  {
    CgpThread t = new CgpThread ("plugins.roc.History")
    {
      public final void run()
      {
         SLEEP(150);
         dataLoop();
      }
    };
    t.start();
  }

  // <EXECUTION> LoadData() called when Macro enters memory
  //      The symetric Shutdown() is called when not in memory.
  final void dataLoop()
  {
    // set once a complete read succeeded
    boolean GoodCol = false;
    int wait = MAX_WAIT_MS;
    do
    {
      long time  = System.currentTimeMillis();

      //Check to see if there are any new records to be retrieved for PDC and DLY segments

      boolean goGroup=true;

      // Minute data is re-read every pass. Periodic and daily data are re-read after a good pass
      // only when opcode167 shows the latest index moved; otherwise the loop waits the full
      // minute.
      if (m_period != PERIOD_MIN && GoodCol == true )
      {
           // get the latest data index...
           int lastPDCIndex = m_periodicIndex; 
           int lastDLYIndex = m_dailyIndex;

           opcode167();

           goGroup = ((m_period == PERIOD_PDC) && (lastPDCIndex != m_periodicIndex)) || 
                       ((m_period == PERIOD_DLY) && (lastDLYIndex != m_dailyIndex));
           if (goGroup == false)
           {
             wait = MAX_WAIT_MS;
             LogMsg (LOG_LOW, "*** NO CHANGE on seg " + m_segment + " period " + m_period);
           }
           else
           {
             // reset info
             resetStartEnd();
           }

      }
      if (goGroup == true) 
      { 
        //clean up display

        for (int x=0; x<m_maxRows; x++) {m_date[x] = "---"; m_time[x] = "---";}
        // The "---" markers set above let addToArray fill each row's date once, from the first
        // column written.
        m_listBox.wipeOut();
        m_lastEntry = 0;

        // read data from Roc segment and associated points

        int stat = GetData();

        // Any short read marks the data bad, so the next pass re-reads without the index check,
        // after 10 s.
        if (stat  < m_maxRows)   
        {
          // RETRY data once every (short time) 10 seconds
          wait = MIN_WAIT_MS;
          GoodCol = false;
          LogMsg (LOG_MED, "*** FAILURE on seg " + m_segment + " period " + m_period);
        } // stat < m_maxRow
        else // We got the data - GoodCol 
        {
          GoodCol = true;
          wait = MAX_WAIT_MS;
          LogMsg (LOG_VERB, "*** SUCCESS on seg " + m_segment + " period " + m_period);
        }

      }

      // wait before the next read
      while (m_shutdown == false)
      {
        // Polls every 50 ms so Shutdown() is noticed quickly while waiting.
        if (System.currentTimeMillis() - time >= wait)
          break;
        CgpThread.SLEEP(50);
      }
    }  while (m_shutdown == false);
  }

  // <OPCODE> internal method used to read Roc
  private final int GetData()
  {
    byte[] d = new byte[7];
    LogMsg (LOG_MED, "GetData() start "+m_start+" count "+m_maxRows+" end "+m_endMax);

    // number of rows we have filled with data...
    int c=0;
    int start = m_start;
    // fill in the selected number of data requested (subject of DLY/PDC overlap count @endMax
    while (c < m_maxRows)
    {
         int count = m_maxRows - c; // most try for next batch
         if (count > MAX_READ_136) count = MAX_READ_136; // trim to Blocker limit
         // Batches hold at most 30 records and never cross m_endMax; e.g. start 55, 10 rows left,
         // end 60 gives 5, then start wraps to 0.
         if (start + count > m_endMax) count  = m_endMax - start;
         for (int col = 0; col < m_points.length; col++)
         {
           if (m_points[col] < 0) continue;

           d[0] = (byte) m_segment;    // point group segment
           Roc.intOUT(d, 1, 2, start);  // start index value

           d[3] = (byte) m_period ;    // record type (period)
           d[4] = (byte) m_points[col]; // point num within hist record
           d[5] = 1; // read flag
           d[6] = (byte) count; // record count

           LogMsg (LOG_VERB, "opcode136() segment: "+m_segment+" point "+
                      m_points[col]+" start "+start+" request "+count+Roc.toHEX(d,0,d.length));

           // issue read request
           byte[] rx = m_plc.doTxRx(136, d, 6 + (count * 8));

           // perform as much of batch as possible...
           if (rx == null)
           {
               LogMsg(LOG_MED , "opcode136 NR ROW: "+c);
               // Returns rows done in earlier batches; columns already filled in this batch are
               // not counted.
               return c; // return complete number read
           } // NULL
           else
           {
              LogMsg(LOG_VERB , "GetData period "+m_period+" start IDX: "+
                            Roc.toUINT(rx,1,2)+" curnt IDX: "+Roc.toUINT(rx,3,2)+
                            " Pidx: "+ m_periodicIndex+ " Didx: " + m_dailyIndex);
                   for (int i = 0; i < count; i++) {
                     // After a 6-byte header, each record is 8 bytes: a 4-byte date then a 4-byte
                     // float. All columns write to the same rows, m_lastEntry + i.
                     int offset = 6 + (i * 8);
                     int date = Roc.toINT(rx, offset, 4);
                     float value = Roc.toFLT(rx, offset + 4);
                     addToArray(m_lastEntry + i, col, date, value);
                   } // i index2
           } // not Null
        } // col point index


        // add next batch to displayed total...
        c +=  count; 

        // advance past batch...
        start += count;
        if (start >= m_endMax) start = 0;
        m_lastEntry += count;
        // Passes the running total of filled rows, not the batch size.
        m_listBox.insertSeveralRows(m_lastEntry);


        LogMsg(LOG_VERB, "GetData sleep to allow for runtime");
        // Pause between batches so the display keeps running.
        CgpThread.SLEEP (500);

    } // while count

    LogMsg (LOG_LOW, "History.GetData DONE: "+c);
    return c;
  }


  // <ACCESSOR> call public method to store read Roc Data
  // helper method to display one set of result...
  public void addToArray (int row, int col, int date, float value)
  {
    // Rows past the buffers are dropped.
    if (row >= m_maxRows)
    {
      LogMsg (LOG_HIGH, "addToArray() FAILURE!!! "+
               "( row "+row+" vs maxRow "+m_maxRows+" ) ");
      return;
    }

    // Reference comparison with the "---" literal set in dataLoop; only a row's first write sets
    // its date.
    if (m_date[row] == "---")
    {
       // A zero date leaves date and time blank.
       if (date != 0)
       {
          CgpDate d = new CgpDate(date);
          m_date[row] = d.format(1);  // day format
          m_time[row] = d.format(20);  // time format
       }
       else
       {
         m_date[row] = "";
         m_time[row] = "";
       }
    }
    m_values[row][col] = value;

    // dump resulting CR table
    String s = new String("addToArray row["+row+"] date "+
                         m_date[row]+" time "+m_time[row]);
    for (int c=0; c<m_points.length; c++)
    {
      s = s + "  ["+c+"] "+m_values[row][c];
    }
    LogMsg (LOG_LOW, s+" {** "+col+" **}");
  }

  // fills the visible list box rows, newest entry first
  public int flushArrays ( int[] fgColor, int[] bgColor,
                           byte[] extra_RGB_color_enabled, int[] extra_RGB_fgColor, int[] extra_RGB_bgColor,
                           int[] buttons, String[][] row, int view_startRow, CgpGraphicFile[] bitmaps)
  {
    LogMsg(LOG_VERB, "flushArrays() lastEntry: "+m_lastEntry+" array size "+fgColor.length+" scrollposition "+view_startRow);

    for ( int r=0; r  < fgColor.length; r++)
    {
        // Newest entry first; e.g. 12 entries, scroll 2: display row 0 shows entry 9.
        int c = m_lastEntry - (r + view_startRow) - 1;
        // Stops at the first display row with no entry; the result is always 0.
        if ( c < m_lastEntry && c >= 0)
        {
          bgColor[r] = m_bgColor;
          fgColor[r] = m_fgColor;
          row[r] = new String[2+m_points.length];
          row[r][0] = m_date[c];
          row[r][1] = m_time[c];
          extra_RGB_color_enabled[r] = 0x00;

          int p=0; 
          for (; p < m_points.length; p++)
          {
             row[r][2+p] = (new Float(m_values[c][p]).toString());
          }
         } 
         else return 0;
    } // r
    return 0;
  }


  // Not used by History
  public void rowSelectionChanged(int row) {}

  // Not used by History
  public void touchActionArrowPressed(int extra_RGBcolor_rowNumber) {}

  // should print log messages to a trace utility
  private final void LogMsg (int pri, String msg)
  {
    // Off by default; a message is written only when its priority is at or below m_logPriority.
    if (m_logPriority > 0 && pri <= m_logPriority)
       CgpSystem.TSLogMessage("roc."+ "History: "+msg);
  }

  // ----- CONSTRUCTOR --------------
  public History (String device, int fgColor, int bgColor)
  {
    m_plc = new Roc(device);
    m_bgColor = bgColor;
    m_fgColor = fgColor;
    m_shutdown = false;

    this.LogMsg (LOG_VERB, "Device " + device);
  }


}
