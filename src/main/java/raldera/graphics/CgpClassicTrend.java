/*
 * Draws a classic trend chart: it holds the grid rectangle, the axis and scale layout, range
 * settings and per-channel display options, and paints both the static background and the
 * per-channel traces. The constructor fixes the grid edges, setter calls then configure channels,
 * ranges, axes and colors, and onInit derives the sample rate, the axis and scale rectangles
 * (setupGlobalCoords) and the grid points, so the location and sample settings must be set before
 * onInit runs. drawBackground paints borders, plate, grid lines, scales and labels, while
 * draw(handle) paints channel data clipped to the grid. Label strings are cached in labels and
 * rebuilt whenever a setter or loadFonts sets it to null. onVariableChange resets all channel data
 * when the clear trigger tag goes nonzero.
 */
package raldera.graphics;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpClassShutdownListener;
import raldera.tags.CgpHdaData;
import raldera.tags.IgpHdaHistorian;

/**
 * Trend graph with two rectangles in its graphics array, placed by mapping BoundRect corners into
 * the object bounds.
 */
public class CgpClassicTrend extends CgpBaseTrendGraph implements IgpClassShutdownListener
{
  /**
   * TOP and BOTTOM are compared against dataLocation and timeLocation; the values 1 and 0 are
   * tested as literals for the left and right placements.
   */
  public static final byte TOP = 4;
  public static final byte BOTTOM = 5;
  /**
   * Display formats per channel; draw handles only CHART_LINE and CHART_FILL for tracked channels,
   * and setChannelSettings treats every format other than CHART_LINE as a fill pattern.
   */
  public static final byte CHART_LINE = 0;
  public static final byte CHART_FILL = 1;
  public static final byte CHART_BAR = 2;
  /**
   * With AUTO_DIVISIONS, setTimeAxisScale uses one division per gap between samples.
   */
  public static final byte AUTO_DIVISIONS = 0;
  public static final byte MANUAL_DIVISIONS = 1;
  public static final byte SAMPLING_TYPE_MANUAL = 0;
  public static final byte SAMPLING_TYPE_PERIODIC = 1;
  protected static final byte MAINT_MODE_MARKER_SIZE = 6;
  protected static final byte MAINT_MODE_HALF_MARKER_SIZE = 3;
  /**
   * Reference rectangle (left, top, right, bottom) passed to MapPointX and MapPointY in the
   * constructor.
   */
  static final int[] BoundRect =
  {
    92, 99, 473, 362
  };
  public CgpRectangle Rectangle01;
  public CgpRectangle Rectangle02;
  byte dataLocation;
  byte timeLocation;
  //Range settings
  CgpTag clearTriggerTag = null;
  /**
   * Value range sets pixel scaling (valueRangeHeight, valueRangeWidth), while the display range
   * below is only used for label text.
   */
  double valueRangeFrom;
  double valueRangeTo;
  double displayRangeMin;
  double displayRangeMax;
  //Data axis label
  boolean dataAxisLabelEnabled = false;
  int dataAxisLabelFontHeight;
  int dataAxisLabelFontWidth;
  int dataAxisLabelTextColor;
  int dataAxisLabelSpacing;
  /**
   * Number of decimals used when formatting the display-range labels.
   */
  int decimals = 0;
  //Data axis scale
  boolean dataAxisScaleEnabled = false;
  int dataAxisScaleLineColor;
  int dataAxisScaleDivisions;
  //Data axis grid
  boolean dataAxisGridEnabled = false;
  int dataAxisGridLineColor;
  int dataAxisGridSpacing;
  //Time axis scale
  boolean timeAxisScaleEnabled = false;
  int timeAxisScaleLineColor;
  int timeAxisScaleDivisions;
  byte timeAxisScaleDivisionType;
  //Time axis grid
  boolean timeAxisGridEnabled = false;
  int timeAxisGridLineColor;
  int timeAxisGridSpacing;
  //Backup graph
  boolean backupGraphEnabled = false;
  boolean synchronize; //used with backup graph
  boolean restoreLineEnabled;
  int restoreForeColor;
  int restoreBackColor;
  int restoreLineWidth;
  byte restoreLineStyle;
  boolean drawRestoreLine;
  int restoreLineIndex;
  //Channel settings
  boolean channelTrack[];
  byte channelDisplayFormat[];
  int curPaintIndex = 0;
  CgpHdaData hdaData[];
  //Colors
  int plateColor;
  int borderColor;
  /**
   * Pixel widths of the cached labels, index for index; both arrays are rebuilt together in
   * drawLabels.
   */
  int labelWidths[] = null;
  /**
   * Pixel gap between neighbouring samples, e.g. gridLeft 0 and gridRight 99 with 100 samples
   * gives 1.0.
   */
  float xDist;
  float yDist;
  /**
   * Out-of-range flags per channel and sample, sized in setChannels.
   */
  boolean[][] OORPoints;
  /**
   * Pixels per value unit, e.g. gridHeight 200 over a range of 0 to 100 gives 2.0.
   */
  double valueRangeHeight;
  double valueRangeWidth;
  int readLiveTime;
  int readLiveLastTime;
  int firstOnTime;
  int firstOnSample;
  /**
   * Thickness in pixels of the tick strips beside the grid, fixed at 5 by setupGlobalCoords.
   */
  int scaleThickness;
  /**
   * Data axis rectangle: the whole band of the object on the data side of the grid, filled with
   * the border color.
   */
  int dataAxisTop;
  int dataAxisBottom;
  int dataAxisLeft;
  int dataAxisRight;
  int dataAxisWidth;
  int dataAxisHeight;
  /**
   * Data scale strip: the tick strip, scaleThickness deep, placed along the grid edge.
   */
  int dataScaleTop = 0;
  int dataScaleLeft = 0;
  int dataScaleHeight = 0;
  int dataScaleWidth = 0;
  /**
   * Time axis rectangle: the band of the object on the time side of the grid.
   */
  int timeAxisTop;
  int timeAxisBottom;
  int timeAxisLeft;
  int timeAxisRight;
  int timeAxisWidth;
  int timeAxisHeight;
  /**
   * Time scale strip, laid out like the data scale strip.
   */
  int timeScaleTop = 0;
  int timeScaleLeft = 0;
  int timeScaleHeight = 0;
  int timeScaleWidth = 0;
  boolean drawingBadQGap[];

  /**
   * Clears the label cache so drawLabels rebuilds it with the current font; the time font's height
   * is measured with "100" and its width with "00:00:00".
   */
  public void loadFonts()
  {
    headerFont = CgpLanguageMgr.languageMgr.getSystemLanguageFontByNum(curLocaleLang);
    labels = null;
    if (timeFont != null)
    {
      timeFont.calcTextMetrics("100");
      timeFontHeight = timeFont.getTextHeight();
      timeFont.calcTextMetrics("00:00:00");
      timeFontWidth = timeFont.getTextWidth();
    }
  }

  /**
   * Counts of zero or below are ignored. Per-channel arrays are sized here, so this must run
   * before setChannelSettings indexes them.
   */
  public void setChannels(int numChannels, int numSamples)
  {
    if (numChannels <= 0)
    {
      return;
    }
    super.setChannels(numChannels, numSamples);

    channelFillPatterns = new byte[numChannels];
    channelTrack = new boolean[numChannels];
    channelDisplayFormat = new byte[numChannels];
    hdaData = new CgpHdaData[numChannels];
    OORPoints = new boolean[numChannels][numSamples];
    drawingBadQGap = new boolean[numChannels];
  }

  /**
   * xDist and yDist divide the grid span by internalNumSamples - 1, so N samples give N-1 gaps
   * from edge to edge.
   */
  public void setGraphSettings(byte direction, byte dataLocation, byte timeLocation, int internalNumSamples, int scroll)
  {
    this.direction = direction;
    this.dataLocation = dataLocation;
    this.timeLocation = timeLocation;
    this.internalNumSamples = internalNumSamples;
    this.scroll = scroll;

    xDist = (((float) gridRight) - (float) gridLeft) / (this.internalNumSamples - 1);
    yDist = (((float) gridBottom) - (float) gridTop) / (this.internalNumSamples - 1);
  }

  /**
   * Only the clear trigger tag is kept; a null argument leaves any earlier trigger in place.
   */
  public void setDataSampling(byte samplingType, int periodicRate, CgpTag tag, CgpTag secondTag, CgpTag clearTriggerTag)
  {
    if (clearTriggerTag != null)
    {
      this.clearTriggerTag = clearTriggerTag;
    }
  }

  /**
   * Widens to double and delegates to the double overload.
   */
  public void setRangeSettings(float rangeFrom, float rangeTo, float displayMin, float displayMax)
  {
    setRangeSettings((double) rangeFrom, (double) rangeTo, (double) displayMin, (double) displayMax);
  }

  /**
   * valueRange is taken as to minus from and may be negative. Example: from 100 to 0 gives
   * valueRange -100, a negative valueRangeHeight, and min 0, the lower of the two ends.
   */
  public void setRangeSettings(double valueRangeFrom, double valueRangeTo, double displayRangeMin, double displayRangeMax)
  {
    this.valueRangeFrom = valueRangeFrom;
    this.valueRangeTo = valueRangeTo;
    valueRange = (float) (this.valueRangeTo - this.valueRangeFrom);
    this.displayRangeMin = displayRangeMin;
    this.displayRangeMax = displayRangeMax;

    valueRangeHeight = gridHeight / valueRange;
    valueRangeWidth = gridWidth / valueRange;

    if (this.valueRangeFrom > this.valueRangeTo)
    {
      min = (float) this.valueRangeTo;
    }
    else
    {
      min = (float) this.valueRangeFrom;
    }
  }

  /**
   * Enables labels and makes the given font the time font; the label height is measured with
   * "100".
   */
  public void setDataAxisLabel(CgpFont timeFont, int dataAxisLabelTextColor, int decimals, int dataAxisLabelSpacing)
  {
    dataAxisLabelEnabled = true;
    this.timeFont = timeFont;
    this.timeFont.calcTextMetrics("100");
    dataAxisLabelFontHeight = this.timeFont.getTextHeight();

    this.dataAxisLabelTextColor = dataAxisLabelTextColor;
    this.decimals = decimals;
    this.dataAxisLabelSpacing = dataAxisLabelSpacing;
  }

  /**
   * Enables the data scale and clears the label cache, because the label count depends on the
   * number of divisions.
   */
  public void setDataAxisScale(int dataAxisScaleDivisions, int dataAxisScaleLineColor)
  {
    dataAxisScaleEnabled = true;
    this.dataAxisScaleDivisions = dataAxisScaleDivisions;
    this.dataAxisScaleLineColor = dataAxisScaleLineColor;
    labels = null;
  }

  public void setDataAxisGridLine(int dataAxisGridSpacing, int dataAxisGridLineColor)
  {
    dataAxisGridEnabled = true;
    this.dataAxisGridSpacing = dataAxisGridSpacing;
    this.dataAxisGridLineColor = dataAxisGridLineColor;
  }

  /**
   * AUTO_DIVISIONS reads internalNumSamples, so setGraphSettings must run first; 60 samples give
   * 59 divisions.
   */
  public void setTimeAxisScale(byte timeAxisScaleDivisionType, int timeAxisScaleDivisions, int timeAxisScaleLineColor)
  {
    timeAxisScaleEnabled = true;
    this.timeAxisScaleDivisionType = timeAxisScaleDivisionType;
    this.timeAxisScaleLineColor = timeAxisScaleLineColor;
    if (this.timeAxisScaleDivisionType == AUTO_DIVISIONS)
    {
      this.timeAxisScaleDivisions = internalNumSamples - 1;
    }
    else
    {
      this.timeAxisScaleDivisions = timeAxisScaleDivisions;
    }
  }

  public void setTimeAxisGridLine(int timeAxisGridSpacing, int timeAxisGridLineColor)
  {
    timeAxisGridEnabled = true;
    this.timeAxisGridSpacing = timeAxisGridSpacing;
    this.timeAxisGridLineColor = timeAxisGridLineColor;
  }

  /**
   * Enables the backup graph and stores its restore-line appearance.
   */
  public void setBackupGraph(boolean synchronize, boolean restoreLineEnabled, int restoreForeColor, byte restoreLineStyle, int restoreLineWidth, int restoreBackColor)
  {
    backupGraphEnabled = true;
    this.synchronize = synchronize;
    this.restoreLineEnabled = restoreLineEnabled;

    this.restoreForeColor = restoreForeColor;
    this.restoreBackColor = restoreBackColor;
    this.restoreLineStyle = restoreLineStyle;
    this.restoreLineWidth = restoreLineWidth;

  }

  /**
   * Channel indexes past the last channel are ignored. tag must not be null, since its type is
   * read to create the channel's HDA buffer of internalNumSamples entries.
   */
  public void setChannelSettings(int channel, CgpTag tag, byte displayFormat, int foreColor, byte pattern, int backColor, int lineWidth,
                                 boolean track, boolean visible)
  {
    if (channel > (internalNumChannels - 1))
    {
      return;
    }

    setChannelProperties(channel, tag, foreColor, lineWidth, backColor, pattern, (visible ? 0x1 : 0x0));

    // For lines the pattern is a line style; for any other format it is a fill pattern, and the
    // graph is flagged as filled.
    if (displayFormat == CHART_LINE)
    {
      channelLineStyles[channel] = pattern;
    }
    else
    {
      channelFillPatterns[channel] = pattern;
      filled = true;
    }
    this.channelTrack[channel] = track;
    this.channelDisplayFormat[channel] = displayFormat;
    hdaData[channel] = CgpHdaData.createHdaData(tag.getTagType(), internalNumSamples);
  }

  public void setPlateColor(int plateColor)
  {
    this.plateColor = plateColor;
  }

  public void setBorderColor(int borderColor)
  {
    this.borderColor = borderColor;
  }

  /**
   * Clears the label cache so drawLabels builds labels for the new division count.
   */
  public void setDataAxisScaleDivisions(int dataAxisScaleDivisions)
  {
    this.dataAxisScaleDivisions = dataAxisScaleDivisions;
    labels = null;
  }

  /**
   * The time axis has no cached labels, so nothing needs clearing here.
   */
  public void setTimeAxisScaleDivisions(int timeAxisScaleDivisions)
  {
    this.timeAxisScaleDivisions = timeAxisScaleDivisions;
  }

  /**
   * Order matters: the base init runs first, then the sample rate is taken from the
   * slowest-logging tag, channel 0's quality is cleared, and the axis layout is computed before
   * the grid points and each channel's pixel limits that rely on it.
   */
  public void onInit()
  {
    super.onInit();

    trendSampleRate = getLowestTagLoggingRate();

    for (int i = 0; i < internalNumSamples; i++)
    {
      quality[0][i] = 0;
    }
    setupGlobalCoords();

    calculateGridPoints();

    for (int i = 0; i < internalNumChannels; i++)
    {
      calcMinMaxPixelPosForChannel(i);
    }
  }

  /**
   * Reads time from the fastest channel's historian. A now value of -1 leaves newTimestamp
   * unchanged. A last-sampled value of 0 means no sample yet, so the start is one sample period
   * before the nearest interval: if that interval is 1000 and the rate is 10, newTimestamp becomes
   * 990.
   */
  protected void setLiveTime()
  {
    IgpHdaHistorian historian = channelTags[fastestChannelNum].getHistorian();
    int nowTimestamp = historian.getNowTimestamp();
    int lastSampledTimestamp = historian.getLastSampledTimestamp();
    if (nowTimestamp == -1)
    {
      return;
    }
    if (lastSampledTimestamp == 0)
    {
      newTimestamp = historian.getCollectionObject().getNearestTimeInterval(nowTimestamp) - trendSampleRate;
    }
    else
    {
      newTimestamp = lastSampledTimestamp;
    }

  }

  /**
   * Hidden trends paint no background.
   */
  public void drawBackground(CgpCanvas canvas)
  {
    if (isVisible())
    {
      setupTrend(canvas);
    }
  }

  /**
   * The data-location branch sets the data axis band, the data strip's thickness and the time
   * strip's length. The time-location branch then sets the time axis band, the time strip's
   * thickness and the data strip's length. Example: data left (1), time BOTTOM gives a data strip
   * from gridLeft-5, 5 wide, gridTop to gridBottom, and a time strip from gridLeft, gridWidth
   * long, 5 deep at gridBottom.
   */
  private final void setupGlobalCoords()
  {
    scaleThickness = 5;
    //only number axis should be handled so first figure out what kind of graph and direction
    if (dataLocation == 1)
    {
      dataAxisTop = y1;
      dataAxisLeft = x1;
      dataAxisBottom = y2;
      dataAxisRight = gridLeft;
      dataAxisWidth = dataAxisRight - dataAxisLeft + 1;
      dataAxisHeight = getObjectHeight(this);

      dataScaleLeft = gridLeft - scaleThickness;
      dataScaleWidth = scaleThickness;

      timeScaleLeft = gridLeft;
      timeScaleWidth = gridWidth;

    } //end if
    else if (dataLocation == 0)
    {
      dataAxisTop = y1;
      dataAxisLeft = gridRight;
      dataAxisBottom = y2;
      dataAxisRight = x2;
      dataAxisWidth = dataAxisRight - dataAxisLeft + 1;
      dataAxisHeight = getObjectHeight(this);

      dataScaleLeft = gridRight;
      dataScaleWidth = scaleThickness;

      timeScaleLeft = gridLeft;
      timeScaleWidth = gridWidth;

    } //end else
    else if (dataLocation == TOP)
    {
      dataAxisTop = y1;
      dataAxisLeft = x1;
      dataAxisBottom = gridTop;
      dataAxisRight = x2;
      dataAxisWidth = getObjectWidth(this);
      dataAxisHeight = dataAxisBottom - dataAxisTop + 1;

      dataScaleTop = gridTop - scaleThickness;
      dataScaleHeight = scaleThickness;

      timeScaleTop = gridTop;
      timeScaleHeight = gridHeight;
    } //end else if
    else //data location is BOTTOM
    {
      dataAxisTop = gridBottom;
      dataAxisLeft = x1;
      dataAxisBottom = y2;
      dataAxisRight = x2;
      dataAxisWidth = getObjectWidth(this);
      dataAxisHeight = dataAxisBottom - dataAxisTop + 1;

      dataScaleTop = gridBottom;
      dataScaleHeight = scaleThickness;

      timeScaleTop = gridTop;
      timeScaleHeight = gridHeight;
    } //end else

    if (timeLocation == TOP)
    {
      timeAxisTop = y1;
      timeAxisLeft = x1;
      timeAxisBottom = gridTop;
      timeAxisRight = x2;
      timeAxisWidth = getObjectWidth(this);
      timeAxisHeight = timeAxisBottom - timeAxisTop + 1;

      dataScaleTop = gridTop;
      dataScaleHeight = gridHeight;

      timeScaleTop = gridTop - scaleThickness;
      timeScaleHeight = scaleThickness;

    } //end if
    else if (timeLocation == BOTTOM)
    {
      timeAxisTop = gridBottom;
      timeAxisLeft = x1;
      timeAxisBottom = y2;
      timeAxisRight = x2;
      timeAxisWidth = getObjectWidth(this);
      timeAxisHeight = timeAxisBottom - timeAxisTop + 1;

      dataScaleTop = gridTop;
      dataScaleHeight = gridHeight;

      timeScaleTop = gridBottom;
      timeScaleHeight = scaleThickness;
    } //end else if
    else if (timeLocation == 1)
    {
      timeAxisTop = y1;
      timeAxisLeft = x1;
      timeAxisBottom = y2;
      timeAxisRight = gridLeft;
      timeAxisWidth = timeAxisRight - timeAxisLeft + 1;
      timeAxisHeight = getObjectHeight(this);

      dataScaleLeft = gridLeft;
      dataScaleWidth = gridWidth;

      timeScaleLeft = gridLeft - scaleThickness;
      timeScaleWidth = scaleThickness;

    } // end if
    else //time location is RIGHT
    {
      timeAxisTop = y1;
      timeAxisLeft = gridRight;
      timeAxisBottom = y2;
      timeAxisRight = x2;
      timeAxisWidth = timeAxisRight - timeAxisLeft + 1;
      timeAxisHeight = getObjectHeight(this);

      dataScaleLeft = gridLeft;
      dataScaleWidth = gridWidth;

      timeScaleLeft = gridRight;
      timeScaleWidth = scaleThickness;

    } //end else

    //now just set the legacy scale fields from the data scale.
    this.yScaleTop = dataScaleTop;
    this.yScaleBottom = dataScaleTop + dataScaleHeight;
    this.xScaleTop = dataScaleTop;
    this.xScaleBottom = dataScaleTop + dataScaleHeight;
    this.xScaleLeft = dataScaleLeft;
    this.xScaleRight = dataScaleLeft + dataScaleWidth;
  }

  /**
   * Without enabled labels a default 8-point font is used. Paint order: axis bands in the border
   * color, then the plate over the grid, then grid lines, then scale ticks with a baseline along
   * the grid edge, and labels last so they sit on top.
   */
  private final void setupTrend(CgpCanvas canvas)
  {
    if (!dataAxisLabelEnabled)
    {
      timeFont = new CgpFont("PF Sans Serif", (byte) 0, (byte) 8, (byte) 8);
    }
    canvas.setFont(timeFont);
    timeFont.calcTextMetrics("" + formatAndRoundDecimal(displayRangeMax, decimals));
    timeFont.calcTextMetrics("" + formatAndRoundDecimal(displayRangeMin, decimals));

    canvas.setColor(borderColor);
    canvas.fillRect(dataAxisLeft, dataAxisTop, dataAxisWidth, dataAxisHeight);
    canvas.fillRect(timeAxisLeft, timeAxisTop, timeAxisWidth, timeAxisHeight);
    // A left or right axis (1 or 0) needs horizontal lines stepped vertically, which is what
    // paintScale's vertical flag draws.
    boolean dataLocationLeftRight = (dataLocation == 1 || dataLocation == 0);
    boolean timeLocationLeftRight = (timeLocation == 1 || timeLocation == 0);

    canvas.setColor(plateColor);
    canvas.fillRect(gridLeft, gridTop, gridWidth, gridHeight);

    if (dataAxisGridEnabled)
    {
      canvas.setColor(dataAxisGridLineColor);
      // Grid lines span the whole grid, and only every spacing-th division is drawn.
      paintScale(canvas, gridLeft, gridTop, gridWidth, gridHeight, dataAxisScaleDivisions, dataLocationLeftRight, dataAxisGridSpacing);
    }

    if (timeAxisGridEnabled)
    {
      canvas.setColor(timeAxisGridLineColor);
      paintScale(canvas, gridLeft, gridTop, gridWidth, gridHeight, timeAxisScaleDivisions, timeLocationLeftRight, timeAxisGridSpacing);
    }

    if (dataAxisScaleEnabled)
    {
      canvas.setColor(dataAxisScaleLineColor);
      // Spacing 1 draws a tick at every division of the scale strip.
      paintScale(canvas, dataScaleLeft, dataScaleTop, dataScaleWidth, dataScaleHeight, dataAxisScaleDivisions, dataLocationLeftRight, 1);
      if (dataLocationLeftRight)
      {
        // Baseline along the grid edge that faces the data axis.
        canvas.drawLine((dataLocation == 1 ? gridLeft : gridRight), gridTop, (dataLocation == 1 ? gridLeft : gridRight), gridBottom);
      }
      else
      {
        canvas.drawLine(gridLeft, (dataLocation == TOP ? gridTop : gridBottom), gridRight, (dataLocation == TOP ? gridTop : gridBottom));
      }
    }

    if (timeAxisScaleEnabled)
    {
      canvas.setColor(timeAxisScaleLineColor);
      paintScale(canvas, timeScaleLeft, timeScaleTop, timeScaleWidth, timeScaleHeight, timeAxisScaleDivisions, timeLocationLeftRight, 1);
      if (timeLocationLeftRight)
      {
        canvas.drawLine((timeLocation == 1 ? gridLeft : gridRight), gridTop, (timeLocation == 1 ? gridLeft : gridRight), gridBottom);
      }
      else
      {
        canvas.drawLine(gridLeft, (timeLocation == TOP ? gridTop : gridBottom), gridRight, (timeLocation == TOP ? gridTop : gridBottom));
      }
    }

    if (dataAxisLabelEnabled)
    {
      canvas.setColor(dataAxisLabelTextColor);
      drawLabels(canvas);
    }
  }

  /**
   * Width and height come from the graphics object's own getWidth and getHeight.
   */
  int getObjectWidth(CgpGraphics graphics)
  {
    return graphics.getWidth(graphics.x1, graphics.x2);
  }

  int getObjectHeight(CgpGraphics graphics)
  {
    return graphics.getHeight(graphics.y1, graphics.y2);
  }

  //draws evenly spaced division lines across the area, only every spacing-th one plus the last
  private final void paintScale(CgpCanvas canvas, int left, int top, int width, int height, int divisions, boolean vertical, int spacing)
  {
    int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
    int bottom = top + height;
    int topEdge = top;
    int leftEdge = left;
    float step;

    if (vertical)
    {
      x1 = left;
      x2 = left + width;
      step = ((float) height) / divisions;
    }
    else
    {
      y1 = topEdge;
      y2 = bottom;
      step = ((float) width) / divisions;
    }

    int i;
    for (i = 0; i <= divisions; i++)
    {
      if (vertical)
      {
        // Adding 0.5 before truncating rounds each position to the nearest pixel.
        y1 = y2 = bottom - ((int) ((i) * step + 0.5));
      }
      else
      {
        x1 = x2 = leftEdge + ((int) ((i) * step + 0.5));
      }
      if ((i % (spacing)) == 0 || (i == divisions))
      {
        canvas.drawLine(x1, y1, x2, y2);
      }
    }

    // After the loop i equals divisions + 1, so for vertical scales this always draws an extra
    // line at top.
    if (i != divisions && vertical) //this draws last scale line when needed
    {
      canvas.drawLine(x1, top, x2, top);
    }
  }

  /**
   * The canvas is created on the first call from that handle and reused afterwards. Drawing is
   * clipped to the grid and the earlier clip is restored at the end.
   */
  public void draw(int handle)
  {
    if (c == null)
    {
      c = new CgpCanvas(handle);
      c.setFont(timeFont);
    }

    CgpArea clipBounds = c.getClipBounds();
    c.setClip(gridLeft, gridTop, gridWidth, gridHeight);

    for (int i1 = 0; i1 < internalNumChannels; i1++)
    {
      // A tracked channel shows its current trackValue as a marker line or a fill instead of its
      // history line.
      if (channelTrack[i1])
      {
        c.setColor(channelForeColors[i1]);
        c.setBackColor(channelBackColors[i1]);
        switch (channelDisplayFormat[i1])
        {
          case CHART_LINE:
            c.setLineWidth(channelLineWidths[i1]);
            c.setLinePattern(channelLineStyles[i1]);
            // Directions 2 and 3 treat trackValue as an x position; other directions treat it as a
            // y position.
            if (direction == 2 || direction == 3)
            {
              c.drawLine(trackValue[i1], gridTop, trackValue[i1], gridBottom);
            }
            else
            {
              c.drawLine(gridLeft, trackValue[i1], gridRight, trackValue[i1]);
            }
            break;
          case CHART_FILL:
            c.setFillPattern(channelFillPatterns[i1]);
            if (direction == 2 || direction == 3)
            {
              // Fills from the grid's left edge across to the tracked x position.
              c.fillRect(gridLeft, gridTop, (trackValue[i1] - gridLeft), gridHeight);
            }
            else
            {
              // Fills from the tracked y position down to the grid bottom.
              c.fillRect(gridLeft, trackValue[i1], gridWidth, gridBottom - trackValue[i1]);
            }
            break;
          default:
            break;
        } //end switch(displayFormat)
      }
      else
      {
        drawLineForChannel(i1);
      }
    }
    c.setClip(clipBounds);
  }

  /**
   * Only the clear trigger tag is consumed, and true is returned even when its value is zero. A
   * nonzero value rewinds each channel's data index, counts every sample as bad quality and zeroes
   * the quality flags.
   */
  public boolean onVariableChange(CgpDataChangeEvent event)
  {
    if (event.tag == clearTriggerTag)
    {
      if (clearTriggerTag.getIntValue() != 0)
      {
        for (int i = 0; i < internalNumChannels; i++)
        {
          channelDataIndex[i] = 0;
          badQualityCount[i] = internalNumSamples;
          for (int sample = 0; sample < internalNumSamples; sample++)
          {
            quality[i][sample] = 0;
          }
        }
      }
      return true;
    }
    return false;
  }

  public void drawLabels(CgpCanvas canvas)
  {
    // With no divisions there are no ticks to label.
    if (dataAxisScaleDivisions < 1)
    {
      return;
    }

    // Both operands are int, so the step is truncated before widening: height 100 with 3 divisions
    // gives 33.0.
    double heightStep = dataScaleHeight / dataAxisScaleDivisions;
    double widthStep = dataScaleWidth / dataAxisScaleDivisions;
    long position;

    if (labels == null)
    {
      labels = new String[dataAxisScaleDivisions + 1];
      labelWidths = new int[dataAxisScaleDivisions + 1];

      for (int i = 0; i <= dataAxisScaleDivisions; i++)
      {
        // Labels step evenly through the display range: min 0, max 100 and 4 divisions give 0, 25,
        // 50, 75 and 100.
        double rangeStep = (displayRangeMax - displayRangeMin) / dataAxisScaleDivisions;
        double labelValue = displayRangeMin + i * rangeStep;
        labels[i] = formatAndRoundDecimal(labelValue, decimals);
        timeFont.calcTextMetrics(labels[i]);
        labelWidths[i] = timeFont.getTextWidth();
      }
    }

    if (dataLocation == 1 || dataLocation == 0)
    {
      long lastEnd = dataAxisBottom;
      // This is integer division, so it is below .01 only when the axis height is smaller than the
      // division count.
      if (dataAxisHeight / dataAxisScaleDivisions < .01)
      {
        return;
      }
      for (int i = 0; i <= dataAxisScaleDivisions; i++)
      {
        // Spacing 0 labels every tick; otherwise the first tick and every spacing-th tick are
        // labelled.
        if (dataAxisLabelSpacing == 0 || i == 0 || (i % dataAxisLabelSpacing) == 0)
        {
          // The label sits half a font height below its tick. With gridBottom 300, step 33, i 1
          // and font height 10, position is 300 - (33 - 5) = 272.
          position = (gridBottom - ((int) ((i) * heightStep + 0.5) - dataAxisLabelFontHeight / 2));
          if (position - dataAxisLabelFontHeight < 0)
          {
            position = 1;
          }
          // Labels move upward, and lastEnd is the top of the previous label, so a label that
          // would overlap it is skipped.
          if (position <= lastEnd)
          {
            // Left-axis labels end 5 pixels left of the scale strip; right-axis labels start 5
            // pixels right of it.
            long x = (dataLocation == 1 ? (dataScaleLeft - 5 - labelWidths[i]) : (dataScaleLeft + dataScaleWidth + 5));
            // A label reaching above the object top is pinned one font height below y1.
            if (position - dataAxisLabelFontHeight > y1 - 5)
            {
              canvas.drawString(labels[i], (int) x, (int) position);
            }
            else
            {
              position = y1 + dataAxisLabelFontHeight;
              canvas.drawString(labels[i], (int) x, (int) (position));
            }
            lastEnd = position - dataAxisLabelFontHeight;
          }
        }
      }
    }
    else
    {//data axis is located either at top or bottom of the graph

      // Horizontal labels run left to right, and lastEnd is the right end of the previous label.
      long lastEnd = dataAxisLeft;
      if (dataAxisWidth / dataAxisScaleDivisions < .01)
      {
        return;
      }
      for (int i = 0; i <= dataAxisScaleDivisions; i++)
      {
        if (dataAxisLabelSpacing == 0 || i == 0 || (i % dataAxisLabelSpacing) == 0)
        {
          // Centres the label on its tick, then keeps it inside the object's left edge and x2.
          position = ((gridLeft + ((int) ((i) * widthStep + 0.5)) - (labelWidths[i]) / 2));
          if (position - labelWidths[i] < 1)
          {
            position = 1;
          }
          else if (position + labelWidths[i] > x2)
          {
            position = x2 - labelWidths[i] - 1;
          }
          if (position >= lastEnd)
          {
            // Bottom labels are shifted down by the font height in addition to the 5-pixel gap;
            // top labels are not.
            long y = (dataLocation == TOP ? (dataScaleTop - 5) : (dataScaleTop + dataScaleHeight + 5 + dataAxisLabelFontHeight));
            if (position + labelWidths[i] < x2)
            {
              canvas.drawString(labels[i], (int) (position), (int) y);
            }
            // lastEnd advances even when a label is too wide to draw before x2.
            lastEnd = position + labelWidths[i];
          }
        }
      }
    }//end else
  } //end drawLabels

  /**
   * Setting bit 0x2 and then toggling it off when hiding leaves the bit equal to visible. When the
   * state changes, the owner window is asked to redraw its background and the object is marked
   * dirty.
   */
  public synchronized void setVisibility(boolean visible)
  {
    if (isVisible() != visible)
    {
      // bit 1 holds the visibility state
      statusFlag |= 0x2;
      if (!visible)
      {
        statusFlag ^= 0x2;
      }

      container.getOwnerWindow().redrawBackground = true;
      setDirty();
    }
  }

  /**
   * Grid height and width are plain edge differences, with no +1 as used for the axis sizes. Both
   * rectangles get identical mapped bounds and styling.
   */
  public CgpClassicTrend(String name, int x1, int y1, int x2, int y2, int gridLeft, int gridTop, int gridRight, int gridBottom, int zOrder)
  {
    super(x1, y1, x2, y2, 0, zOrder, null);
    this.gridLeft = gridLeft;
    this.gridRight = gridRight;
    this.gridTop = gridTop;
    this.gridBottom = gridBottom;
    fillBottom = this.gridBottom;
    gridHeight = this.gridBottom - this.gridTop;
    gridWidth = this.gridRight - this.gridLeft;
    int objectBounds[] =
    {
      x1, y1, x2, y2
    };

    Rectangle01 = new CgpRectangle(CgpSmartObject.MapPointX(92, BoundRect, objectBounds), CgpSmartObject.MapPointY(99, BoundRect, objectBounds),
            CgpSmartObject.MapPointX(473, BoundRect, objectBounds), CgpSmartObject.MapPointY(362, BoundRect, objectBounds), (byte) 0,
            64, 64, 0xFFFFFF, 0, 0, (byte) 0X1, (byte) 0X1, (byte) 0X1, 0, container);
    Rectangle02 = new CgpRectangle(CgpSmartObject.MapPointX(92, BoundRect, objectBounds), CgpSmartObject.MapPointY(99, BoundRect,
            objectBounds), CgpSmartObject.MapPointX(473, BoundRect, objectBounds), CgpSmartObject.MapPointY(362, BoundRect, objectBounds),
            (byte) 0, 64, 64, 0xFFFFFF, 0, 0, (byte) 0X1, (byte) 0X1, (byte) 0X1, 0, container);
    graphics = new CgpGraphics[2];
    graphics[0] = Rectangle01;
    graphics[1] = Rectangle02;
  }
} //end class CgpClassicTrend
