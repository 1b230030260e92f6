/*
 * Provides the shared machinery for trend charts that plot up to a set number of channels of
 * sampled history along a time axis running in one of four directions. Historian callbacks set the
 * sample rate and register for a block change; blockChanged then calls readLiveData, and
 * readAllData issues one history request per channel, tracked as a bit in outstandingRequests.
 * requestedDataAvailable writes each returned block into per-channel value, pixel and quality
 * arrays, shifting them when they are full. Drawing walks those arrays as runs of equal quality
 * and splits lines and fills at each channel's out-of-range pixel bounds. setChannels must run
 * first, because it allocates the arrays the other per-channel methods index; a static list of all
 * constructed graphs lets resetOutstandingRequests restart requests on every one of them.
 */
package raldera.graphics;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpBlockChangeListener;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;
import raldera.tags.CgpHdaData;
import raldera.tags.IgpHdaHistorian;
import raldera.trends.CgpDiscreteHdaData;
import raldera.trends.CgpFloatHdaData;
import raldera.trends.CgpIntHdaData;
import raldera.trends.IgpDataCollectedListener;
import raldera.trends.IgpDataRequestListener;

import java.util.Vector;

/**
 * Acts as listener for three things: notices that a historian has collected data, block-change
 * callbacks once new data can be read, and the results of its own history requests.
 */
public abstract class CgpBaseTrendGraph extends CgpSmartObject implements IgpDataCollectedListener, IgpBlockChangeListener, IgpDataRequestListener {

	/**
	 * Sizes xPen and yPen, so those two arrays hold one slot per channel up to this count.
	 */
	protected static final int MAX_NUMBER_OF_CHANNELS = 8;

	/**
	 * Clamp bounds in pixels: calculateValueGridPoints clamps value pixels to both bounds, and
	 * updateTimeGrid clamps time pixels to the lower one.
	 */
	protected static final int MAX_DISPLAY_VALUE = 2000;
	protected static final int MIN_DISPLAY_VALUE = -2000;
	/**
	 * Sentinel for trendSampleRate meaning no rate is known yet; getLowestTagLoggingRate returns
	 * it when no channel historian is connected.
	 */
	protected static final int UNINITIALIZED_SAMPLE_RATE = 1048575;
	/**
	 * Direction codes: with LEFT or RIGHT, time runs along x and values along y; with UP or DOWN,
	 * the two axes are swapped in every drawing method.
	 */
	public static final byte RIGHT 				= 0;
	public static final byte LEFT 				= 1;
	public static final byte UP	 				= 2;
	public static final byte DOWN 				= 3;

	/**
	 * Every constructed graph is added here by the constructor and removed in onShutdown;
	 * resetOutstandingRequests iterates it.
	 */
	static Vector trendGraphList = new Vector(3,3);

	protected int xScaleTop;
	protected int xScaleBottom;
	protected int xScaleLeft;
	protected int xScaleRight;
	protected int yScaleTop;
	protected int yScaleBottom;
	protected int  internalPowerOffIndicator;
	protected int  internalPowerOffColor;
	protected int  internalDecimals;
	/**
	 * Length of every per-sample array (time grid, value pixels, raw values, quality), set by
	 * setChannels and changeNumOfSamples.
	 */
	protected int internalNumSamples;
	protected int internalNumChannels;
	protected int curLocaleLang;
	protected int curUserAppLang;
	/**
	 * Index of the connected channel with the smallest nonzero logging rate; blockChanged reads
	 * its historian's current timestamp to position the right edge.
	 */
	protected int fastestChannelNum;
	protected int pausedTextColor;
	/**
	 * Time step between requested samples; readAllData divides timestamp differences by it, so it
	 * must not be zero when a read starts.
	 */
	protected int trendSampleRate;
	protected CgpTag channelTags[];
	protected int channelForeColors[];
	protected int channelBackColors[];
	protected int channelPenTextColors[];
	protected int channelLineWidths[];
	protected byte channelLineStyles[];
	protected int channelMark[];
	/**
	 * Span of values across the value axis, with min as its low end; calculateValueGridPoints
	 * replaces zero with 0.01 before dividing by it.
	 */
	protected float valueRange;
	protected byte channelFillPatterns[];
	protected boolean paused = false;
	protected boolean initDone = false;
	protected boolean firstReadDone = false;
	protected CgpFont timeFont;
	protected CgpFont headerFont;
	protected int timeFontHeight = 0;
	protected int timeFontWidth = 0;
	protected String labels[] = null;
	protected String headerText;
	protected int scaleWidth;
	protected int scaleHeight;
	protected int dataLabelWidth = 0;
	protected int dataLabelHeight = 0;
	public CgpCanvas c = null;
	protected int labelYPos [] = null;
	protected int numLabels = 0;
	protected int timeGridPoints[];
	protected int valueGridPoints[][];
	/**
	 * Only one of these two arrays is allocated, chosen by internalDecimals when the channels are
	 * sized; every read and write checks internalDecimals to pick the same one.
	 */
	protected int intValueDataPoints[][];
	protected float floatValueDataPoints[][];
	/**
	 * Per channel, the number of quality entries not equal to 1; it starts at internalNumSamples
	 * because fresh quality entries are 0.
	 */
	protected int badQualityCount[];
	/**
	 * Per channel, the number of quality-1 samples whose value lies outside the out-of-range
	 * limits; a nonzero count switches drawing to the split, clipped paths.
	 */
	protected int outOfRangeCount[];
	/**
	 * Time span shown on the axis; readAllData sets leftMostTimestamp to the right edge minus this
	 * span.
	 */
	protected int duration;
	/**
	 * Target right-edge timestamp for the next read; readAllData does nothing while it is zero or
	 * negative.
	 */
	protected int newTimestamp;
	protected int rightMostTimestamp;
	protected int leftMostTimestamp;
	protected int leftMostTimestampColor;
	protected boolean limitedDisplay;
	protected float min;
    /**
     * Per-sample quality codes as the drawing code treats them: 1 is drawn as line, 0 gets the
     * power-off indicator, 2 and 3 put marks at run ends, and 4 repeats the previous value pixel.
     */
    protected int quality[][];
    /**
     * One-shot flag that makes the next readAllData request a full window; readAllData clears it.
     */
    protected boolean readAllSamples = false;
    protected int xPen[] = new int[MAX_NUMBER_OF_CHANNELS];
    protected int yPen[] = new int[MAX_NUMBER_OF_CHANNELS];
    /**
     * Set by getLowestTagLoggingRate when any connected historian reports rate 0; readAllData then
     * always requests a full window.
     */
    protected boolean haveTriggerBasedData = false;
    /**
     * True while this graph is registered as a block-change listener, so dataHasBeenAdded
     * registers it only once.
     */
    protected boolean needToUpdateGraph;
    protected boolean filled = false;
	/**
	 * Baseline in y that filled segments close down to when time runs horizontally.
	 */
	protected int fillBottom = 0;
	/**
	 * Per channel, the value pixel of the most recently stored sample.
	 */
	protected int trackValue[];
	/**
	 * Number of samples dropped from the left each time a full channel receives a new live sample.
	 */
	protected int scroll = 1;
	/**
	 * Per channel, the next slot a live sample is written to; it equals internalNumSamples when
	 * the channel is full.
	 */
	protected int channelDataIndex[];
	protected boolean channelNeedScroll[];
	/**
	 * Set when readAllData is called while requests are still pending; the last reply then issues
	 * the deferred read.
	 */
	protected boolean newRequestWaiting = false;
	/**
	 * True while the pending requests fill older data in at the left edge instead of appending at
	 * the right.
	 */
	protected boolean rewinding = false;

    //out of range attribs
    int channelOORForeColors[];
    int channelOORBackColors[];
    int channelOORLineWidths[];
    byte channelOORDrawStyle[];
    double channelOORMin[];
    double channelOORMax[];
    boolean channelOOREnabled[];
    /**
     * Pixel positions of each channel's out-of-range limits, ordered so that the min position is
     * not above the max after calcMinMaxPixelPosForChannel.
     */
    int channelOORMinPixelPos[];
    int channelOORMaxPixelPos[];

    // grid bounds, used for clipping and filled graphs
	int gridTop = 0;
	int gridBottom = 0;
	int gridLeft = 0;
	int gridRight = 0;
	int gridWidth = 0;
	int gridHeight = 0;
	/**
	 * Starts as LEFT, so time grid points run from right to left unless a subclass changes it.
	 */
	byte direction = 1;
	// one bit per channel with a pending history request
	protected int outstandingRequests = 0;

    /**
     * The base graph has no timer work and reports false.
     */
    public boolean	onTimer()
    {
    	return false;
    }

	/**
	 * Allocates every per-channel and per-sample array for the given sizes and drops any earlier
	 * data; internalDecimals must be set beforehand because it selects int or float value storage.
	 * channelPenTextColors and channelFillPatterns are not allocated here.
	 */
	public void setChannels(int numChannels, int numSamples)
	{
		if (numChannels <= 0)
			return;
		internalNumChannels = numChannels;
		internalNumSamples = numSamples;

		channelTags = new CgpTag[numChannels];
		channelForeColors = new int[numChannels];
		channelBackColors = new int[numChannels];
		channelLineWidths = new int[numChannels];
		channelLineStyles = new byte[numChannels];
		channelMark = new int[numChannels];
		channelDataIndex = new int[numChannels];
		channelNeedScroll = new boolean[numChannels];
		timeGridPoints = new int[numSamples];
        valueGridPoints = new int[numChannels][numSamples];

		// Picks integer storage when no decimals are shown, so stored values are truncated to int
		// in setDisplayDataForPoint.
		if(internalDecimals == 0)
			intValueDataPoints = new int[numChannels][numSamples];
        else
        	floatValueDataPoints = new float[numChannels][numSamples];

        quality             = new int [internalNumChannels][];
    	badQualityCount     = new int [internalNumChannels];
    	outOfRangeCount     = new int [internalNumChannels];
        // Every quality entry starts at 0, so the bad-quality count starts at the full sample
        // count and the first draw treats the channel as having no good data.
        for (int i = 0; i < numChannels; ++i)
        {
        	valueGridPoints[i] = new int[internalNumSamples];
        	if(internalDecimals == 0)
        		intValueDataPoints[i] = new int[internalNumSamples];
        	else
            	floatValueDataPoints[i] = new float[internalNumSamples];
            quality[i]     = new int [internalNumSamples];
            badQualityCount[i] = internalNumSamples;
        }

        // Out-of-range handling stays disabled per channel until setChannelOORSettings enables it.
        channelOORForeColors = new int[numChannels];
        channelOORBackColors = new int[numChannels];
        channelOORLineWidths = new int[numChannels];
        channelOORDrawStyle = new byte[numChannels];
        channelOORMin = new double[numChannels];
        channelOORMax = new double[numChannels];
        channelOOREnabled = new boolean[numChannels];
        channelOORMinPixelPos = new int[numChannels];
        channelOORMaxPixelPos = new int[numChannels];
		trackValue = new int[numChannels];
	}

	/**
	 * Resizes the per-sample arrays to a new sample count, discarding stored samples, resetting
	 * the quality counts and restarting each channel's write position at slot 0.
	 */
	public void changeNumOfSamples(int newNumSamples)
	{
		internalNumSamples = newNumSamples;

		timeGridPoints = new int[internalNumSamples];
        valueGridPoints = new int[internalNumChannels][internalNumSamples];
		if(internalDecimals == 0)
			intValueDataPoints = new int[internalNumChannels][internalNumSamples];
        else
        	floatValueDataPoints = new float[internalNumChannels][internalNumSamples];
		quality = new int [internalNumChannels][];
        for (int i=0; i<internalNumChannels; ++i)
        {
        	valueGridPoints[i] = new int[internalNumSamples];
			if(internalDecimals == 0)
				intValueDataPoints[i] = new int[internalNumSamples];
	        else
	        	floatValueDataPoints[i] = new float[internalNumSamples];
            quality[i]     = new int [internalNumSamples];
            badQualityCount[i] = internalNumSamples;
    		// The next live sample of each channel is written at the left again and shifting is
    		// not needed.
    		channelDataIndex[i] = 0;
    		channelNeedScroll[i] = false;
        }
	}

	/**
	 * Configures one channel and starts listening to its tag's historian; channelIndex must be
	 * below the count given to setChannels.
	 */
	public void setChannelProperties(int channelIndex, CgpTag channelTag, int channelForeColor,
									 int channelBackColor, int channelLineWidth, int channelLineStyle, int mark)
	{
		channelForeColors[channelIndex] = channelForeColor;
		channelBackColors[channelIndex] = channelBackColor;
		// A custom line width is kept only for style 1; every other style is drawn one pixel wide.
		if (channelLineStyle == 1)
			channelLineWidths[channelIndex] = channelLineWidth;
		else
			channelLineWidths[channelIndex] = 1;
		channelTags[channelIndex] = channelTag;
		channelLineStyles[channelIndex] = (byte) channelLineStyle;
		channelMark[channelIndex] = mark;

		// Pen text colors are filled only when a subclass has allocated that array.
		if (channelPenTextColors != null)
		{
			channelPenTextColors[channelIndex] = getPenTextColor(channelForeColor);
		}
		channelDataIndex[channelIndex] = 0;
		channelNeedScroll[channelIndex] = false;
		// Registers this graph with the tag's historian so dataHasBeenAdded is called when it
		// collects data.
		attachToCollector(channelTag);
	}

	public void setChannelOORSettings(int channel, float oorMin, float oorMax, int oorForeColor
										, byte oorDrawStyle, int oorLineWidth, int oorBackColor)
	{
		// Widens the limits to double and delegates to the double overload.
		setChannelOORSettings(channel, (double)oorMin, (double)oorMax, oorForeColor, oorDrawStyle, oorLineWidth, oorBackColor);
	}

	public void setChannelOORSettings(int channel, double oorMin, double oorMax, int oorForeColor
									  , byte oorDrawStyle, int oorLineWidth, int oorBackColor)
	{
		// Channels past the configured count are ignored.
		if (channel > (internalNumChannels - 1))
		{
			return;
		}

		channelOOREnabled[channel] = true;
	    channelOORForeColors[channel] = oorForeColor;
	    channelOORBackColors[channel] = oorBackColor;
	    channelOORLineWidths[channel] = oorLineWidth;
	    channelOORDrawStyle[channel] = oorDrawStyle;
	    channelOORMin[channel] = oorMin;
	    channelOORMax[channel] = oorMax;
	    // The count restarts from zero, so samples already stored do not count as out of range;
	    // pixel bounds come from calcMinMaxPixelPosForChannel, which is not called here.
	    outOfRangeCount[channel] = 0;
	}

	protected void attachToCollector(CgpTag channelTag)
	{
		// Tags without a historian are left unattached.
		IgpHdaHistorian historian = channelTag.getHistorian();
		if (historian != null)
		{
			historian.addDataCollectedListener(this);
		}
	}

	protected void forceReadAllData()
	{
		// Makes the next read request a full window regardless of how far the right edge moved.
		readAllSamples = true;
		readAllData();
	}

	protected void readAllData()
	{
		// Remembers the previous right edge so the number of new samples can be derived from how
		// far it moved.
		int savedRightTimestamp = this.rightMostTimestamp;
		int endTimestamp;
		int startTimestamp;
		int numValues;

    	// No valid timestamp has been obtained yet, so nothing is requested.
    	if (newTimestamp <= 0)
    		return;

		// Only one set of requests is in flight at a time; this read is deferred and
		// requestedDataAvailable issues it when the last reply arrives.
		if (outstandingRequests != 0)
		{
			newRequestWaiting = true;
			return;
		}
		rewinding = false;
		// The window becomes [newTimestamp - duration, newTimestamp].
		rightMostTimestamp = newTimestamp;
		leftMostTimestamp = rightMostTimestamp - duration;

		// A full window is requested for trigger-based data or a forced read; forward moves
		// request only the new samples, and an unchanged edge requests nothing.
		if (haveTriggerBasedData)
		{
			numValues = internalNumSamples;
			endTimestamp = rightMostTimestamp;
		}
		else if (readAllSamples)
		{
			numValues = internalNumSamples;
			endTimestamp = rightMostTimestamp;
			readAllSamples = false;
		}
		else if (rightMostTimestamp > savedRightTimestamp)
		{
			// Example: previous edge 1000, new edge 1010, rate 2 gives 5 new samples, capped at
			// the window size.
			numValues = (rightMostTimestamp - savedRightTimestamp) / trendSampleRate;
			if (numValues > internalNumSamples)
				numValues = internalNumSamples;
			endTimestamp = rightMostTimestamp;
		}
		else if (rightMostTimestamp == savedRightTimestamp)
		{
			return;
		}
		else // backwards in time, just fill in what's new
		{
			// Moving back by a full window or more replaces everything; a smaller move requests
			// the older block that lies just left of the old window and marks the read as
			// rewinding.
			numValues = (savedRightTimestamp - rightMostTimestamp) / trendSampleRate;
			if (numValues >= internalNumSamples)
			{
				numValues = internalNumSamples;
				endTimestamp = rightMostTimestamp;
			}
			else
			{
				rewinding = true;
				// Example: previous edge 1000, rate 2, 100 samples gives an end of 800, the
				// timestamp a window-length before the old right edge.
				endTimestamp = savedRightTimestamp - (internalNumSamples * trendSampleRate);
			}
		}
		// The start is placed so numValues samples at trendSampleRate spacing end exactly at
		// endTimestamp; with end 1010, 5 values and rate 2 the start is 1002.
		startTimestamp = endTimestamp - ((numValues-1) * trendSampleRate);

		for (int i = 0; i < internalNumChannels; ++i)
		{
			IgpHdaHistorian historian = channelTags[i].getHistorian();

			// The pending bit is set before the call, so a reply delivered during requestHistory
			// still finds it.
			outstandingRequests |= 1 << i;
			historian.requestHistory(startTimestamp, endTimestamp, trendSampleRate, numValues, this);
		}
	}

	/**
	 * Stores one reply in the channel it belongs to and, once no request is left pending, runs any
	 * deferred read and marks the graph for redraw.
	 */
	public void requestedDataAvailable(IgpHdaHistorian historian, CgpHdaData data)
	{
		int channelIndex = -1;
		// Replies are matched to the first channel that uses this historian and still has its bit
		// set, so channels sharing a historian are served in index order.
		for (int i = 0; i < internalNumChannels; ++i)
		{
			if (channelTags[i].getHistorian() == historian)
			{
				if ((outstandingRequests & (1 << i)) > 0)
				{
					channelIndex = i;
					break;
				}
			}
		}
		if (channelIndex < 0)
			return;

		// Clears only this channel's bit; the 0xFFFF mask keeps the result within the low 16 bits.
		outstandingRequests &= (0xFFFF - (1 << channelIndex));
		// A reply longer than the window is cut to the window size.
		int numValues = data.maxElements;
		if (numValues > internalNumSamples)
			numValues = internalNumSamples;

		// Older data goes in at the left: existing samples move right by the reply length, and the
		// reply fills slots 0 onward.
		if (rewinding)
			shiftDisplayDataRight(channelIndex, numValues);
		float newVal = 0;

		for (int i = 0; i < numValues; ++i)
		{
			// Data type 0 is integer, 1 float and 3 discrete (true is stored as 1); any other type
			// is stored as 0.
			switch (data.dataType)
			{
			case 0:
				newVal = (float)((CgpIntHdaData)data).dataValues[i];
				break;
			case 1:
				newVal = ((CgpFloatHdaData)data).dataValues[i];
				break;
			case 3:
				newVal = ((CgpDiscreteHdaData)data).dataValues[i] ? 1 : 0;
				break;
			default:
				newVal = 0;
				break;
			}
			if (rewinding)
			{
				setDisplayDataForPoint(channelIndex, i, newVal, data.qualities[i]);
			}
			else
			{
				// shift data in display only when we really need it
				if (channelDataIndex[channelIndex] == internalNumSamples)
				{
					// A full channel drops scroll samples from the left to make room, then the
					// write position moves back by the same amount.
					shiftDisplayData(channelIndex, scroll);
					channelDataIndex[channelIndex] -= scroll;
				}
				setDisplayDataForPoint(channelIndex, channelDataIndex[channelIndex], newVal , data.qualities[i]);
				channelDataIndex[channelIndex]++;
			}
		}
		// The graph is marked dirty only after every channel has answered, so a partial set of
		// replies is not drawn.
		if (outstandingRequests == 0)
		{
			if (newRequestWaiting)
			{
				newRequestWaiting = false;
				if (paused)
					readAllData();
				else
					readLiveData();
			}
			setDirty(true);
		}

	}

	/**
	 * Moves a channel's samples numToShift slots to the right, dropping the rightmost ones, and
	 * marks the vacated left slots with quality 0.
	 */
	protected void shiftDisplayDataRight(int channelIndex, int numToShift)
	{
		// Java's arraycopy handles the overlapping source and target, so the tail is not
		// overwritten before it is read.
		System.arraycopy(valueGridPoints[channelIndex], 0, valueGridPoints[channelIndex], numToShift,internalNumSamples - numToShift);

		if(internalDecimals == 0)
			System.arraycopy(intValueDataPoints[channelIndex], 0, intValueDataPoints[channelIndex], numToShift,internalNumSamples - numToShift);
		else
			System.arraycopy(floatValueDataPoints[channelIndex], 0, floatValueDataPoints[channelIndex], numToShift,internalNumSamples - numToShift);

		//adjust bad quality count if needed
		if (badQualityCount[channelIndex] > 0)
		{
			// Dropped tail entries that were not quality 1 are subtracted from the count; when the
			// count is zero every entry is 1, so the quality copy is skipped as it would change
			// nothing.
			for (int i = 0; i < numToShift; ++i)
				if (quality[channelIndex][internalNumSamples-1-i] != 1)
					badQualityCount[channelIndex]--;

			System.arraycopy(quality[channelIndex] , 0, quality[channelIndex], numToShift, internalNumSamples-numToShift);
		}
		// The vacated slots get quality 0 and each adds one to the bad-quality count.
		badQualityCount[channelIndex] += numToShift;
		for (int i = 0; i < numToShift; ++i)
			quality[channelIndex][i] = 0;
	}

	/**
	 * Moves a channel's samples numToShift slots to the left, dropping the leftmost ones, keeping
	 * the quality and out-of-range counts in step, and marking the vacated right slots with
	 * quality 0.
	 */
	protected void shiftDisplayData(int channelIndex, int numToShift)
	{
		// fix out of range
		if (channelOOREnabled[channelIndex] && (outOfRangeCount[channelIndex] > 0))
		{
			// Each dropped quality-1 sample whose pixel lies outside the out-of-range pixel bounds
			// was counted when stored, so it is uncounted here.
			for (int i = 0; i < numToShift; ++i)
			{
				if ((outOfRangeCount[channelIndex] > 0) && (quality[channelIndex][i] == 1) )
				{
					if (valueGridPoints[channelIndex][i] < channelOORMinPixelPos[channelIndex] ||
					valueGridPoints[channelIndex][i] > channelOORMaxPixelPos[channelIndex])
						--outOfRangeCount[channelIndex];
				}
			}
		}

		// Pixels, raw values and quality move by the same amount so slot i keeps describing one
		// sample.
		System.arraycopy(valueGridPoints[channelIndex], numToShift, valueGridPoints[channelIndex], 0, internalNumSamples - numToShift);

		if(internalDecimals == 0)
			System.arraycopy(intValueDataPoints[channelIndex], numToShift, intValueDataPoints[channelIndex], 0, internalNumSamples - numToShift);
		else
			System.arraycopy(floatValueDataPoints[channelIndex], numToShift, floatValueDataPoints[channelIndex], 0, internalNumSamples - numToShift);

		//adjust bad quality count if needed
		if (badQualityCount[channelIndex] > 0)
		{
			// Dropped left entries that were not quality 1 leave the bad-quality count; when it is
			// zero all entries are 1 and the shift would change nothing.
			for (int i = 0; i < numToShift; ++i)
				if (quality[channelIndex][i] != 1)
					badQualityCount[channelIndex]--;

			System.arraycopy(quality[channelIndex] , numToShift, quality[channelIndex], 0, internalNumSamples - numToShift);
		}
		// Example: shifting 2 slots off a window of all good samples raises the count from 0 to 2
		// for the two new quality-0 slots at the end.
		badQualityCount[channelIndex] += numToShift;
		for (int i = 0; i < numToShift; ++i)
			quality[channelIndex][internalNumSamples-1-i] = 0;
	}

	protected void setDisplayDataForPoint(int channelIndex, int numValue, float dataPoint, byte quality)
	{
		// Writes past the window are ignored.
		if (numValue >= internalNumSamples)
			return;
		// check out of range
		if (channelOOREnabled[channelIndex] &&
			((dataPoint < channelOORMin[channelIndex]) || (dataPoint > channelOORMax[channelIndex])))
		{
			// Only quality-1 samples outside the limits count as out of range.
			if (quality == 1)
			{
				if ((dataPoint < channelOORMin[channelIndex]) ||
					(dataPoint > channelOORMax[channelIndex]))
					++outOfRangeCount[channelIndex];
			}
		}
		if(internalDecimals == 0)
			intValueDataPoints[channelIndex][numValue] = (int) dataPoint;
		else
		    floatValueDataPoints[channelIndex][numValue] =  dataPoint;

		// A quality-4 sample reuses the previous slot's pixel instead of its own value; slot 0 has
		// no predecessor and is always computed.
		if ((numValue>0) && (quality == 4))
			valueGridPoints[channelIndex][numValue] = valueGridPoints[channelIndex][numValue-1];
		else
			calculateValueGridPoints(channelIndex, numValue, numValue);
		trackValue[channelIndex] = valueGridPoints[channelIndex][numValue];

		// Keeps badQualityCount equal to the number of non-1 entries: the old entry is uncounted,
		// the new one counted.
		if (this.quality[channelIndex][numValue] != 1)
			--badQualityCount[channelIndex];
		this.quality[channelIndex][numValue] = quality;
		if (quality != 1)
			++badQualityCount[channelIndex];
	}

	private final void calculateValueGridPoints(int channelIndex, int startIndex, int endIndex)
	{
		// Maps stored values to pixels along the value axis for slots startIndex through endIndex
		// inclusive.
		valueRange = valueRange == 0.0f ? 0.01f : valueRange; // just to draw something if user specified empty range
		int range;
		// With UP or DOWN the value axis spans the grid width; with LEFT or RIGHT it spans the y
		// scale height.
		if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
			range = this.gridWidth;
		else
			range = yScaleBottom - yScaleTop;
		for (int i = startIndex; i < endIndex+1; ++i)
		{
			int val = 0;
			// Example: range 100, min 0, valueRange 50 and value 20 give 100*20/50 + 0.5 = 40.5,
			// truncated to 40.
			if( internalDecimals == 0)
				val = (int) (range * ((float)intValueDataPoints[channelIndex][i] - min) / valueRange + 0.5f);
			else
				val = (int) (range * (floatValueDataPoints[channelIndex][i] - min) / valueRange + 0.5f);
			// Keeps pixels within MIN_DISPLAY_VALUE and MAX_DISPLAY_VALUE so extreme values stay
			// drawable coordinates.
			val = Math.min(Math.max(val, MIN_DISPLAY_VALUE), MAX_DISPLAY_VALUE);
			// With UP or DOWN the pixel grows right from xScaleLeft; otherwise it is subtracted
			// from xScaleBottom, so larger values are drawn higher.
			if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
				valueGridPoints[channelIndex][i] = xScaleLeft + val;
			else
				valueGridPoints[channelIndex][i] =  xScaleBottom - val; //out = linear function of data point
		}
	}

	protected void recalculateDisplayData(int channelIndex)
	{
		// Recomputes every pixel of one channel, as needed after the scale or geometry changes.
		calculateValueGridPoints(channelIndex, 0, internalNumSamples-1);
	}

	protected void readLiveData()
	{
		// setLiveTime does nothing here, so the base version reads at the current newTimestamp.
		setLiveTime();
		readAllData();
	}

	protected void drawLabels(CgpCanvas canvas, int left, int labelWidth, int top, int bottom, int numDivisions, double maxValue, double minValue)
	{
		// Labels are rebuilt only when the first or last text no longer matches the formatted min
		// and max.
		boolean regenerateLabels = true;
		if (labels != null)
		{
			if (labels[0].equalsIgnoreCase(formatAndRoundDecimal(minValue, internalDecimals))
					&& labels[numLabels-1].equalsIgnoreCase(formatAndRoundDecimal(maxValue, internalDecimals)))
				regenerateLabels = false;
		}

		if (regenerateLabels)
		{
			// Starts far above any position so the first label is always placed.
			float lastLabelYPos = -9999;
			// Pixel distance between divisions; numDivisions must be positive.
			float spacing = (float)(bottom - top) / (float)numDivisions;
			double labelValue;
			labels = new String[ numDivisions + 1];
			labelYPos = new int[numDivisions + 1];
			numLabels = 0;
			for (int i = 0; i <= numDivisions; i++)
			{
				// Equals minValue plus i steps of (maxValue - minValue)/numDivisions; min 0, max
				// 100 and 4 divisions give 0, 25, 50, 75, 100 from the top down.
				labelValue = minValue - ((minValue - maxValue) / numDivisions) * i;
				// A label is kept only if its midline lies below the previous label's reserved
				// band, so crowded labels are skipped rather than overlapping.
				if ((top + (spacing * i) + (timeFontHeight / 2)) > lastLabelYPos)
				{
					labels[numLabels] = formatAndRoundDecimal(labelValue, internalDecimals);
					labelYPos[numLabels] = (int)(top + (spacing * i) + (timeFontHeight / 2)) - timeFontHeight;
					lastLabelYPos = top + (spacing * i) + (timeFontHeight / 2) + timeFontHeight;
					++numLabels;
				}
			}
		}
		for (int i = 0; i < numLabels; i++)
		{
			// Draws the cached labels, whether or not they were rebuilt on this call.
			canvas.drawString(labels[i], left, labelYPos[i], labelWidth, timeFontHeight, 0, timeFont, 0);
		}

	}

	protected void drawLabels(CgpCanvas canvas, int left, int top, int bottom, int numDivisions, double maxValue, double minValue)
	{
		// Uses a label width of 100 pixels.
		drawLabels(canvas, left, 100, top, bottom, numDivisions, maxValue, minValue);
	}

    public int getLowestTagLoggingRate()
    {
		// Returns the smallest nonzero logging rate among channels whose historian is connected
		// and records that channel in fastestChannelNum. Example: rates 5, 0, 2 give 2,
		// fastestChannelNum 2 and set haveTriggerBasedData.
		int lowest = UNINITIALIZED_SAMPLE_RATE;
		int savedLastConnected = -1;
		fastestChannelNum = 0;

		for (int i = 0; i < internalNumChannels; i++)
		{
			//just to handle the initial setup
        	if (channelTags[i] == null)
        		continue;

			IgpHdaHistorian historian = channelTags[i].getHistorian();
			if (!historian.isConnected())
			{
				continue;
			}
			// Remembers that at least one channel is connected.
			savedLastConnected = i;
        	int rate = historian.getSamplingRate();
        	//trigger based logging returns 0
        	if (rate == 0)
        		haveTriggerBasedData = true;
        	else if (rate < lowest)
        	{
        		lowest = rate;
        		fastestChannelNum = i;
        	}
		}

		// When channels are connected but every rate is 0, the rate becomes 1; with none connected
		// the sentinel is returned.
		if (savedLastConnected >= 0)
		{
			if (lowest == UNINITIALIZED_SAMPLE_RATE)
				lowest = 1;
		}
		
		return lowest;
    }

	public void 	notify( CgpSmartObject snitch )
	{
	}

	/**
	 * Subclasses load their fonts here; it is called on a language change and when the sample
	 * count changes.
	 */
	public
	abstract void	loadFonts();


	public int getPenTextColor(int penColor)
	{
		int textColor = 0;
		// Only monochrome targets get a contrasting text color: a nonzero low byte in the pen
		// color gives 0x00000000, otherwise 0x00FFFFFF; other targets always get 0.
		if (CgpSystem.isTargetMonochrome())
		{
			boolean foreColorWhite= (penColor & 0xFF)!=0;
			if (foreColorWhite)
				textColor = 0x00000000;
			else
				textColor = 0x00FFFFFF;
		}
		return textColor;
	}

	/*
	* Rounds the double `valueToFormat' to `decimals' number of places and then formats the result as a decimal.
	*/
   public String formatAndRoundDecimal(double valueToFormat, int decimals)
   {
	   // Example: 0 with 2 decimals returns "0.00".
	   if (valueToFormat==0.0) //catch zeros up front...the remaining code doesn't handle then well
	   {
		   String returnString = "0";
		   if (decimals > 0)
		   {
			   returnString +=".";
			   for (int i = 0; i < decimals;++i) //fully adjust
				   returnString += "0";
		   }
		   return returnString;
	   }

	   // Adds half a unit of the last kept place away from zero, then truncates digits; 3.14159
	   // with 2 decimals becomes 3.14659 and then "3.14", and -2.5 with 0 decimals becomes -3.0
	   // and then "-3".
	   double roundedValue;
	   String s;

	   //round half away from zero
	   if (valueToFormat > 0.0)
		   roundedValue = valueToFormat + (0.5/Math.pow(10.0,decimals));
	   else
		   roundedValue = valueToFormat - (0.5/Math.pow(10.0,decimals));

	   // convert to string
	   s = Double.toString(roundedValue);

	   //check for scientific notation
	   int exp = s.toUpperCase().indexOf("E");
	   // Double.toString uses exponent form for very large or small magnitudes, and moveDecimal
	   // turns that into plain digits.
	   if (exp != -1)
	   {
		   return moveDecimal(s,Integer.parseInt(s.substring(exp+1)));
	   }
	   else
	   {
		   // truncate to desired precision
		   int decimalPt = s.indexOf(".");
		   // The fraction is cut or zero-padded to exactly the requested places, and the point is
		   // dropped when decimals is 0.
		   if (decimalPt != -1)
		   {
			   String fraction = s.substring(decimalPt + 1);
			   if (fraction.length() > decimals)
				   fraction = fraction.substring(0, decimals);
			   s = s.substring(0,decimalPt);
			   if (decimals > 0)
				   s += "."+fraction;
			   if (fraction.length() < decimals)//fully adjust
			   {
				   int voff = decimals- fraction.length();
				   for (int i = 0; i < voff;++i)
					   s += "0";
				   return s;
			   }
			   else
				   return s;
		   }
		   else
			   return s;
	   }
   }

   /**
    * Move the decimal point in the specified number n spaces.  The resulting number is truncated or
    * appended to match the global decimal precision.  Used to create a regular decimal number when given
    * one expressed in scientific notation.
    */
   public String moveDecimal(String number, int n)
   {
	   // The digit count after the point comes from internalDecimals, not from the caller's
	   // decimals.
	   StringBuffer sb = new StringBuffer();
	   boolean negativeNumber = false;
	   // Splits the mantissa at its point into integer and fraction digits, without the sign, and
	   // reattaches the sign at the end.
	   int decimalPt = number.lastIndexOf(".");
	   int exp = number.toUpperCase().lastIndexOf("E");
	   if (exp == -1)
		   exp = number.length();
	   if (decimalPt == -1) //no decimal pt, the number is already a whole number, just return it
		   return number;

	   // peel off the - (in a roundabout way :-) )
	   int substringStart = 0;
	   if (number.startsWith("-"))
	   {
		   negativeNumber = true;
		   substringStart = 1;
	   }

	   String beforeDecimal = number.substring(substringStart,decimalPt);
	   String afterDecimal  = number.substring(decimalPt+1,exp);

	   // Positive exponent: the first n fraction digits join the integer part. Example: "1.5E7"
	   // with 1 decimal pads the fraction to "50000000" and gives "15000000.0".
	   if (n > 0)
	   {
		   sb.append(beforeDecimal);
		   int adj = n - afterDecimal.length();
		   //fully adjust
		   for (int i = 0; i < internalDecimals+adj;++i)
			   afterDecimal+="0";
		   int i;
		   for (i=0; i< n; i++)
			   sb.append(afterDecimal.charAt(i));
		   sb.append(".");
		   sb.append(afterDecimal.substring(i,i+internalDecimals));
	   }
	   else
	   {
		   // Zero or negative exponent: leading zeros are inserted after "0." and digits are added
		   // until internalDecimals places are filled. Example: "1.5E-4" with 6 decimals gives
		   // "0.00015".
		   int size = beforeDecimal.length();
		   sb.append("0.");
		   int	voff = (-1 * n) - size;
		   for (int i=0; i < voff; i++)
			   sb.append("0");
		   for (int i=0; i < size && voff < internalDecimals; i++, voff++)
			   sb.append(beforeDecimal.charAt(i));
		   size = afterDecimal.length();
		   for (int i=0; i < size && voff < internalDecimals; i++, voff++)
			   sb.append(afterDecimal.charAt(i));

	   }
	   String result = sb.toString();
	   // A trailing point left when no fraction digits were appended is removed.
	   if (result.endsWith("."))
		   result = result.substring(0,result.length()-1);
	   if (negativeNumber)
		   result = "-" + result;
	   return result;

   }

   /**
    * Hook for subclasses to set newTimestamp before a live read; the base version does nothing.
    */
   protected void setLiveTime() {}

	public void	onInit()
	{
		super.onInit();
	}

    /**
	 * Draw the power off indicators for the power off samples between startindex and endindex
	 */
	public void drawPowerOffIndicator(int channelIndex, int startindex, int endindex)
	{
		// Mode 0 draws nothing, 1 draws a scale across each quality-0 run, and 2 fills each run
		// with internalPowerOffColor.
		if (internalPowerOffIndicator == 0)
			return;

		if (endindex < startindex)
			return;

		// Spans the full x scale height for every run.
		int currIndex = startindex;
		int offTop = xScaleTop;
		int offBottom = xScaleBottom;
		int iStart, iEnd;

		while (currIndex <= endindex)
		{
			iStart = currIndex;
			iEnd = currIndex;

			if (iStart > endindex)
				break;

			// Skips to the next quality-0 sample, then extends to the last consecutive quality-0
			// sample.
			while ((iStart <= endindex) && (quality[channelIndex][iStart] != 0))
			{
				++iStart;
			}

			if (iStart > endindex)
				break;

			iEnd = iStart;
			while ((iEnd <= endindex) && (quality[channelIndex][iEnd] == 0))
			{
				++iEnd;
			}
			--iEnd;

			// Example: quality 0 in slots 3 through 5 fills from timeGridPoints[3] to
			// timeGridPoints[5] inclusive.
			if (internalPowerOffIndicator == 2)
				c.fillRect(timeGridPoints[iStart], offTop, timeGridPoints[iEnd] - timeGridPoints[iStart] + 1,
							offBottom - offTop + 1, internalPowerOffColor, 0, (byte) 1, 1);
			else if (internalPowerOffIndicator == 1)
			{
				c.drawScale(timeGridPoints[iStart], offTop, timeGridPoints[iEnd], offBottom, false, internalPowerOffColor,
						0,1, 1, iEnd - iStart);
			}
			currIndex = iEnd + 1;
		}
	}

	protected void drawLineSegment(int start, int end, int channelIndex, boolean drawMark)
	{
		// The current clip is captured only when the out-of-range drawing will change it, so it
		// can be restored afterwards.
		CgpArea cgpClip = null;
		if (outOfRangeCount[channelIndex] != 0)
			cgpClip = c.getClipBounds();

		// A run of one sample draws nothing.
		if (start == end)
			return;

		// With marks every sample in the run is copied; without them only the two endpoints form a
		// straight segment.
		int minI = drawMark ? (end - start + 1) : 2;

        int[] x = new int[minI];
        int[] y = new int[minI];

		// The time grid is the x coordinate for LEFT and RIGHT and the y coordinate for UP and
		// DOWN.
		if (drawMark)
		{
			if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
			{
				System.arraycopy(valueGridPoints[channelIndex], start, x, 0, minI);
				System.arraycopy(timeGridPoints, start, y, 0, minI);
			}
			else
			{
				System.arraycopy(timeGridPoints, start, x, 0, minI);
				System.arraycopy(valueGridPoints[channelIndex], start, y, 0, minI);
			}
		}
		else
		{
			if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
			{
		        x[0] = valueGridPoints[channelIndex][start];
		        x[1] = valueGridPoints[channelIndex][end];
		        y[0] = timeGridPoints[start];
		        y[1] = timeGridPoints[end];
			}
			else
			{
				x[0] = timeGridPoints[start];
		        x[1] = timeGridPoints[end];
		        y[0] = valueGridPoints[channelIndex][start];
		        y[1] = valueGridPoints[channelIndex][end];
			}
		}

        // A filled segment gets two extra points that close the polygon down to the baseline:
        // gridLeft for UP or DOWN, fillBottom otherwise.
        if (filled)
        {
			int[] xF = new int[minI+2];
			int[] yF = new int[minI+2];
			System.arraycopy(x, 0, xF, 0, minI);
			System.arraycopy(y, 0, yF, 0, minI);
			if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
			{
				xF[xF.length-2] = gridLeft;
			    yF[yF.length-2] = yF[yF.length-3];
			    xF[xF.length-1] = gridLeft;
			    yF[yF.length-1] = yF[0];
			}
			else
			{
				xF[xF.length-2] = xF[xF.length-3];
			    yF[yF.length-2] = fillBottom;
			    xF[xF.length-1] = xF[0];
			    yF[yF.length-1] = fillBottom;
			}
			// With out-of-range samples the fill is split per segment; otherwise one polygon
			// covers the run.
			if (outOfRangeCount[channelIndex] > 0)
				drawPolyForOutOfRange(channelIndex, xF, yF, minI);
			else
				c.fillPolygon(xF, yF, xF.length, 0, 0, channelForeColors[channelIndex], channelBackColors[channelIndex], channelFillPatterns[channelIndex], 0);
        }
        else
        {
	        if (outOfRangeCount[channelIndex] > 0)
	        	drawPolylineForOutOfRange(channelIndex, x, y, minI, cgpClip);
			else
				c.drawPolyline(x, y, minI, channelForeColors[channelIndex], channelBackColors[channelIndex], channelLineWidths[channelIndex], channelLineStyles[channelIndex],0);
        }
        drawChannelMarks(channelIndex, x, y, minI);

        // Where the neighbour just before the run has quality 2 a bad-quality mark is drawn, and
        // quality 3 gets a 6x6 square at the run start.
        if (start > 0)
        {
			// show line break marks
			if (quality[channelIndex][start-1] == 2)
				CgpGraphics.drawBadQualityMark(c, timeGridPoints[start], valueGridPoints[channelIndex][start]-7);
			else if (quality[channelIndex][start-1] == 3)
				c.fillRect(timeGridPoints[start]-6, valueGridPoints[channelIndex][start]-3, 6, 6, 0x000000FF, 0xFFFFFF, (byte) 1, 1);
        }
        // The neighbour just after the run is checked the same way, with marks placed just past
        // the last sample.
        if (end < internalNumSamples-1)
        {
			if (quality[channelIndex][end+1] == 2)
				CgpGraphics.drawBadQualityMark(c, timeGridPoints[end]+16, valueGridPoints[channelIndex][end]-7);
			else if (quality[channelIndex][end+1] == 3)
				c.fillRect(timeGridPoints[end]+1, valueGridPoints[channelIndex][end]-3, 6, 6, 0x000000FF, 0xFFFFFF, (byte) 1, 1);
        }
	}


	// fills each segment of a filled graph, using the out of range colors for the parts outside the range
	private final void drawPolyForOutOfRange(int channelIndex, int[] x, int[] y, int minI)
	{
		// Work buffers reused for every segment's quadrilateral and its in-range and out-of-range
		// parts.
		int[] xx = new int[4];
		int[] yy = new int[4];
		int[] xOut = new int[4];
		int[] yOut = new int[4];
		int[] xIn = new int[4];
		int[] yIn = new int[4];
	    int minPointPixelPos = channelOORMinPixelPos[channelIndex];
	    int maxPointPixelPos = channelOORMaxPixelPos[channelIndex];

		// Each pair of consecutive points forms a quadrilateral down to the baseline, drawn with
		// normal or out-of-range colors or split between them.
		for (int i=1; i<minI; i++)
		{
			boolean endOut = false;
			boolean startOut = false;
			// get polygon points around quadrilateral
			xx[0] = x[i-1];
			yy[0] = y[i-1];
			xx[1] = x[i];
			yy[1] = y[i];
			// UP and DOWN close to gridLeft; LEFT and RIGHT close to gridBottom.
			if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
			{
				xx[2] = gridLeft;
				yy[2] = yy[1];
				xx[3] = gridLeft;
				yy[3] = yy[0];
			}
			else
			{
				xx[2] = xx[1];
				yy[2] = gridBottom;
				xx[3] = xx[0];
				yy[3] = gridBottom;
			}

			// A point counts as out when its value pixel lies outside the pixel bounds, on x for
			// UP or DOWN and on y otherwise.
			if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
			{
				if ((xx[0] < minPointPixelPos) || (xx[0] > maxPointPixelPos))
					startOut = true;
				if ((xx[1] < minPointPixelPos) || (xx[1] > maxPointPixelPos))
					endOut = true;

				if (!startOut && !endOut)
				{
					c.fillPolygon(xx, yy, 4, 0, 0, channelForeColors[channelIndex], channelBackColors[channelIndex], channelFillPatterns[channelIndex], 0);
				}
				else
				{
					// Each end is tested for a crossing on the side of its own limit; no crossing
					// while an end is out means the whole segment is outside.
					LineIntersectInfo startIntersect = calcIntersectOfPolyWithOOR(xx, yy, 0, minPointPixelPos, maxPointPixelPos);
					LineIntersectInfo endIntersect = calcIntersectOfPolyWithOOR(xx, yy, 1, minPointPixelPos, maxPointPixelPos);
					if (startIntersect == null && endIntersect == null)
					{
						c.fillPolygon(xx, yy, 4, 0, 0, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORDrawStyle[channelIndex], 0);
					}
					else
					{
						// The in-range part starts as the full quadrilateral and has an outside
						// end moved to its crossing point.
						System.arraycopy(xx, 0, xIn, 0, 4);
						System.arraycopy(yy, 0, yIn, 0, 4);
						// The outside piece runs from the original start point to the crossing and
						// down to gridLeft, in out-of-range colors.
						if (startIntersect != null)
						{
							xOut[0] = xx[0];				yOut[0] = yy[0];
							xOut[1] = startIntersect.x;	yOut[1] = startIntersect.y;
							xOut[2] = gridLeft;			yOut[2] = startIntersect.y;
							xOut[3] = gridLeft;			yOut[3] = yy[0];
							xIn[0] = startIntersect.x;	yIn[0] = startIntersect.y;
							c.fillPolygon(xOut, yOut, 4, 0, 0, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORDrawStyle[channelIndex], 0);
						}
						if (endIntersect != null)
						{
							xOut[0] = xx[1];				yOut[0] = yy[1];
							xOut[1] = endIntersect.x;	yOut[1] = endIntersect.y;
							xOut[2] = gridLeft;			yOut[2] = endIntersect.y;
							xOut[3] = gridLeft;			yOut[3] = yy[1];
							xIn[1] = endIntersect.x;		yIn[1] = endIntersect.y;
							c.fillPolygon(xOut, yOut, 4, 0, 0, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORDrawStyle[channelIndex], 0);
						}
						// The baseline corners follow the moved endpoints, so the in-range piece
						// stays a quadrilateral from the crossings to gridLeft.
						yIn[2] = yIn[1];
						yIn[3] = yIn[0];
						c.fillPolygon(xIn, yIn, 4, 0, 0, channelForeColors[channelIndex], channelBackColors[channelIndex], channelFillPatterns[channelIndex], 0);
					}
				}
			}
			else
			{
				// Same split along y for LEFT and RIGHT, with pieces closing down to gridBottom.
				if ((yy[0] < minPointPixelPos) || (yy[0] > maxPointPixelPos))
					startOut = true;
				if ((yy[1] < minPointPixelPos) || (yy[1] > maxPointPixelPos))
					endOut = true;

				if (!startOut && !endOut)
				{
					c.fillPolygon(xx, yy, 4, 0, 0, channelForeColors[channelIndex], channelBackColors[channelIndex], channelFillPatterns[channelIndex], 0);
				}
				else
				{
					LineIntersectInfo startIntersect = calcIntersectOfPolyWithOOR(xx, yy, 0, minPointPixelPos, maxPointPixelPos);
					LineIntersectInfo endIntersect = calcIntersectOfPolyWithOOR(xx, yy, 1, minPointPixelPos, maxPointPixelPos);
					if (startIntersect == null && endIntersect == null)
					{
						c.fillPolygon(xx, yy, 4, 0, 0, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORDrawStyle[channelIndex], 0);
					}
					else
					{
						System.arraycopy(xx, 0, xIn, 0, 4);
						System.arraycopy(yy, 0, yIn, 0, 4);
						// Example: a start point above the max limit and an end point inside gives
						// one out-of-range piece from the start to the crossing and an in-range
						// piece from the crossing to the end.
						if (startIntersect != null)
						{
							xOut[0] = xx[0];				yOut[0] = yy[0];
							xOut[1] = startIntersect.x;	yOut[1] = startIntersect.y;
							xOut[2] = startIntersect.x;	yOut[2] = gridBottom;
							xOut[3] = xx[0];				yOut[3] = gridBottom;
							xIn[0] = startIntersect.x;	yIn[0] = startIntersect.y;
							c.fillPolygon(xOut, yOut, 4, 0, 0, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORDrawStyle[channelIndex], 0);
						}
						if (endIntersect != null)
						{
							xOut[0] = endIntersect.x;	yOut[0] = endIntersect.y;
							xOut[1] = xx[1];				yOut[1] = yy[1];
							xOut[2] = xx[1];				yOut[2] = gridBottom;
							xOut[3] = endIntersect.x;	yOut[3] = gridBottom;
							xIn[1] = endIntersect.x;		yIn[1] = endIntersect.y;
							c.fillPolygon(xOut, yOut, 4, 0, 0, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORDrawStyle[channelIndex], 0);
						}
						// The baseline corners take the moved x positions so the in-range piece
						// ends at gridBottom under the crossings.
						xIn[2] = xIn[1];
						xIn[3] = xIn[0];
						c.fillPolygon(xIn, yIn, 4, 0, 0, channelForeColors[channelIndex], channelBackColors[channelIndex], channelFillPatterns[channelIndex], 0);
					}
				}
			}
		}
	}

	/**
	 * Intersection of the segment (xx[0],yy[0])-(xx[1],yy[1]) with the out of range limit on the side
	 * where point index1 lies, or null if there is none
	 */
	private final LineIntersectInfo calcIntersectOfPolyWithOOR(int[] xx
		, int[] yy, int index1, int minPointPixelPos, int maxPointPixelPos)
	{
		LineIntersectInfo grli=null;
        // For UP or DOWN the limit is a vertical line across the grid at the limit pixel; for LEFT
        // or RIGHT it is a horizontal line spanning the segment's own x range.
        if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
        {
	        // A point exactly on a limit is tested against that limit; a point inside both limits
	        // yields null.
	        if (xx[index1] <= minPointPixelPos)
	        {
	            if (doLineSegmentsIntersect(xx[0], yy[0]
					, xx[1], yy[1],minPointPixelPos, gridTop
					, minPointPixelPos, gridBottom)  )
	            	grli = calcIntersectOfTwoLines(xx[0], yy[0]
	            			, xx[1], yy[1],minPointPixelPos, gridTop
	    	    			, minPointPixelPos, gridBottom);
	        }
	        else if (xx[index1] >= maxPointPixelPos)
	        {
	    	    if (doLineSegmentsIntersect(xx[0], yy[0]
    				, xx[1], yy[1],maxPointPixelPos, gridTop
    		    	, maxPointPixelPos, gridBottom)  )
	    			grli = calcIntersectOfTwoLines(xx[0], yy[0]
	    	    		, xx[1], yy[1],maxPointPixelPos, gridTop
	    		    	, maxPointPixelPos, gridBottom);
	        }
        }
        else
        {
    	    //check y point against the limits
	        if (yy[index1] <= minPointPixelPos)
	        {
	            if (doLineSegmentsIntersect(xx[0], yy[0]
					, xx[1], yy[1], xx[0], minPointPixelPos
					, xx[1], minPointPixelPos))
	            	grli = calcIntersectOfTwoLines(xx[0], yy[0]
	            			, xx[1], yy[1], xx[0], minPointPixelPos
	            			, xx[1], minPointPixelPos);
	        }
	        else if (yy[index1] >= maxPointPixelPos)
	        {
	    	    if (doLineSegmentsIntersect(xx[0], yy[0]
    				, xx[1], yy[1], xx[0], maxPointPixelPos
    				, xx[1], maxPointPixelPos))
	       			grli = calcIntersectOfTwoLines(xx[0], yy[0]
	       		   		, xx[1], yy[1], xx[0], maxPointPixelPos
	       		   		, xx[1], maxPointPixelPos);
	        }
        }

        // A cast of an infinite result saturates to Integer.MAX_VALUE or MIN_VALUE, so those
        // values mean the lines were parallel and no crossing is returned.
        if (grli != null)
			if ((grli.y == Integer.MAX_VALUE) || (grli.y == Integer.MIN_VALUE))
				grli = null;
        return grli;
	}

	/**
	* Return true if line segment ab intersects line segment cd
	*/
	private final boolean doLineSegmentsIntersect(int ax, int ay, int bx, int by,
										 int cx, int cy, int dx, int dy)
	{
		// The segments cross when c and d lie on opposite sides of ab and a and b lie on opposite
		// sides of cd; since CCW returns only 1 or -1, each product is -1 for opposite sides and 1
		// otherwise.
		return (CCW(ax, ay, bx, by, cx, cy) * CCW(ax, ay, bx, by, dx, dy) <= 0)
					&& (CCW(cx, cy, dx, dy, ax, ay) * CCW(cx, cy, dx, dy, bx, by) <= 0);
	}

	private final int CCW(int px1, int py1, int px2, int py2, int p3x, int p3y)
	{
		int dx12, dyhx3;

	   // Compares the two cross-product terms of (p2-p1) and (p3-p1): 1 when p3 lies
	   // counterclockwise of the directed line p1-p2, -1 otherwise, including when collinear.
	   dx12 = px2 - px1;
	   dyhx3 = p3y - py1;
	   if ( dx12 * dyhx3 > ((py2 - py1)*(p3x - px1)) )
		   return 1;
	   else
		   return -1;
	}

	protected void drawPolylineForOutOfRange(int channelIndex, int[] x, int[] y, int minI, CgpArea cgpClip)
	{

		// The line is drawn three times under three clips: first the band between the limits in
		// normal colors.
		if ((direction == CgpBaseTrendGraph.LEFT) || (direction == CgpBaseTrendGraph.RIGHT))
			{c.setClip(x1, channelOORMinPixelPos[channelIndex], x2 - x1, channelOORMaxPixelPos[channelIndex] - channelOORMinPixelPos[channelIndex]);}
		else
			{c.setClip(channelOORMinPixelPos[channelIndex], gridTop, channelOORMaxPixelPos[channelIndex] - channelOORMinPixelPos[channelIndex], gridHeight);}
		c.drawPolyline(x, y, minI, channelForeColors[channelIndex], channelBackColors[channelIndex], channelLineWidths[channelIndex], channelLineStyles[channelIndex],0);

		// Second, the band beyond one limit in out-of-range colors.
		if ((direction == CgpBaseTrendGraph.LEFT) || (direction == CgpBaseTrendGraph.RIGHT))
			{c.setClip(x1, gridTop, x2 - x1, channelOORMinPixelPos[channelIndex] - gridTop);}
		else
			{c.setClip(channelOORMaxPixelPos[channelIndex], gridTop, gridRight - channelOORMaxPixelPos[channelIndex], gridHeight);}
		c.drawPolyline(x, y, minI, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORLineWidths[channelIndex], channelOORDrawStyle[channelIndex],0);

		// Third, the band beyond the other limit, also in out-of-range colors.
		if ((direction == CgpBaseTrendGraph.LEFT) || (direction == CgpBaseTrendGraph.RIGHT))
			{c.setClip(x1, channelOORMaxPixelPos[channelIndex] ,x2 - x1, gridBottom - channelOORMaxPixelPos[channelIndex]);}
		else
			{c.setClip(gridLeft, gridTop, channelOORMinPixelPos[channelIndex] - gridLeft, gridHeight);}
		c.drawPolyline(x, y, minI, channelOORForeColors[channelIndex], channelOORBackColors[channelIndex], channelOORLineWidths[channelIndex], channelOORDrawStyle[channelIndex],0);

		// Restores the clip captured by the caller so later drawing is not confined to the last
		// band.
		c.setClip(cgpClip);
	}


	public void drawLineForChannel(int channelIndex)
	{
		// With no bad samples the whole channel is one polyline, split by the out-of-range clips
		// when needed, or one filled run.
		if( badQualityCount[channelIndex] == 0)
		{
			if (!filled)
			{
				if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
				{
					if (outOfRangeCount[channelIndex] > 0)
						drawPolylineForOutOfRange(channelIndex, valueGridPoints[channelIndex], timeGridPoints, internalNumSamples, originalClip);
					else
						c.drawPolyline(valueGridPoints[channelIndex], timeGridPoints, internalNumSamples, channelForeColors[channelIndex], channelBackColors[channelIndex], channelLineWidths[channelIndex], channelLineStyles[channelIndex], 0);
				}
				else
				{
					if (outOfRangeCount[channelIndex] > 0)
						drawPolylineForOutOfRange(channelIndex, timeGridPoints, valueGridPoints[channelIndex], internalNumSamples, originalClip);
					else
						c.drawPolyline(timeGridPoints, valueGridPoints[channelIndex], internalNumSamples, channelForeColors[channelIndex], channelBackColors[channelIndex], channelLineWidths[channelIndex], channelLineStyles[channelIndex], 0);
				}
			}
			else
			{
				// Filled graphs draw the whole window as one run with every point.
				drawLineSegment(0, internalNumSamples - 1, channelIndex, true);
			}
			if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
        	    drawChannelMarks(channelIndex, valueGridPoints[channelIndex], timeGridPoints, internalNumSamples);
			else
        	    drawChannelMarks(channelIndex, timeGridPoints, valueGridPoints[channelIndex], internalNumSamples);
		}
		else if (badQualityCount[channelIndex] != internalNumSamples)
		{
	        // Mixed quality: walks the window as alternating runs, drawing power-off indicators
	        // for gaps and a line for each run of quality-1 samples.
	        int startIdx = 0;
	        int i;
	        int iStart, iEnd;
	        boolean doOORLine;
    		i = 0;
	        while (i < internalNumSamples)
	        {
	            // Skips forward to the next quality-1 sample; reaching the end ends the walk.
	            iStart = i;
	            iEnd = i;

	            while (quality[channelIndex][iStart] != 1)
	            {
	            	++iStart;
	                if (iStart == internalNumSamples)
	                	break;
	            }

	            // Marks any quality-0 samples between the end of the previous run and this one.
	            drawPowerOffIndicator(channelIndex, startIdx, iStart-1);

	            if (iStart == internalNumSamples)
	                return;

	            // Extends the run over consecutive quality-1 samples.
	            iEnd = iStart + 1;
	            doOORLine = false;

	            if (iEnd < internalNumSamples)
	            {
	                while (quality[channelIndex][iEnd] == 1)
	                {
	                	++iEnd;
	                    if (iEnd == internalNumSamples)
	                    	break;
	                }
	            }

				// A single good sample followed by quality-4 samples is bridged: the run extends
				// over the quality-4 samples and is drawn as one straight segment.
				if ((iEnd < internalNumSamples) && (iEnd - iStart == 1)
					&& (quality[channelIndex][iEnd] == 4))
				{
		                doOORLine = true;
		                // cycle to end of trend data set
		                while (quality[channelIndex][iEnd] == 4)
		                {
		                	++iEnd;
		                	if (iEnd == internalNumSamples)
		                		break;
		                }
				}
				// The next gap search starts at the run's last sample.
				startIdx = iEnd - 1;

				if (iStart != internalNumSamples)
	            {
					if (doOORLine)
					{
						// The bridge is drawn only when a good sample follows it; a bridge
						// reaching the window end draws nothing.
						if ((iEnd < internalNumSamples) && (quality[channelIndex][iEnd] == 1))
			                drawLineSegment(iStart, iEnd, channelIndex, false);
					}
	                else
	                	drawLineSegment(iStart, iEnd-1, channelIndex, true);
	            }

				i = iEnd;
	        }
		}
		else
		{
			// All samples bad: only marks at the first and last positions are drawn, chosen by the
			// quality of slot 0, followed by the power-off indicators.
			if (quality[channelIndex][0] == 2)
			{	// show first and last marks
				CgpGraphics.drawBadQualityMark(c, timeGridPoints[0] + 14, valueGridPoints[channelIndex][0]-7);
				CgpGraphics.drawBadQualityMark(c, timeGridPoints[internalNumSamples - 1], valueGridPoints[channelIndex][internalNumSamples-1]-7);
			}
			else if (quality[channelIndex][0] == 3)
			{	// draw first and last blue marks
				c.fillRect(timeGridPoints[0], valueGridPoints[channelIndex][0]-3, 6, 6, 0x000000FF, 0xFFFFFF, (byte) 1, 1);
				c.fillRect(timeGridPoints[internalNumSamples - 1]-6, valueGridPoints[channelIndex][internalNumSamples-1]-3, 6, 6, 0x000000FF, 0xFFFFFF, (byte) 1, 1);
			}
			drawPowerOffIndicator(channelIndex, 0, internalNumSamples-1);
			return;
		}
	}

    public boolean onVariableChange(CgpDataChangeEvent event)
    {
		boolean tagHandled = false;


		// A change of the user application language updates the language numbers, reloads fonts
		// and asks the window to redraw its background.
		if ( event.tag == CgpTagDB._UserApplicationLanguage )
		{
			tagHandled = true;
			curUserAppLang = ((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue();
			curLocaleLang = CgpLanguageMgr.languageMgr.getUserApplicationLanguageSystemLanguageNumByNum(curUserAppLang);
			loadFonts();
        	CgpWindow.findWindowGivenContext(contextID).redrawBackground = true;
		}
		return tagHandled;
    }

    public void dataHasBeenAdded(IgpHdaHistorian historian, int operation)
    {
    	if (paused)
    		return;

    	// The rate is recomputed on first use or when operation is 1; if it changed, refreshGraph
    	// resizes the window and forces a full read.
    	if ((trendSampleRate == UNINITIALIZED_SAMPLE_RATE) || (operation == 1))
    	{
	 		// Keeps the old rate to detect whether the recomputed one differs.
	 		int tempSampleRate = trendSampleRate;
	 		trendSampleRate = getLowestTagLoggingRate();
	 		if (trendSampleRate == UNINITIALIZED_SAMPLE_RATE)
	 			return;

	 		if (tempSampleRate != trendSampleRate)
 			{
	 			refreshGraph();
				CgpWindow.findWindowGivenContext(contextID).redrawBackground = true;
	 			setDirty(true);
 			}
    	}

    	// The block-change listener is registered once; blockChanged then reads the data and
    	// unregisters it.
    	firstReadDone = true;
	    if (!needToUpdateGraph)
		{
	        needToUpdateGraph = true;
	        CgpSystem.TEM.registerBlockChangeListener(this);
		}
    }

    /**
     * data not available for a request
     */
    public void noDataAvailable(IgpHdaHistorian historian)
    {
 		// Clears the pending bit of the first channel waiting on this historian; if it is the
 		// rate-setting channel, the rate is recomputed and the graph refreshed.
 		for (int i = 0; i < internalNumChannels; i++)
 		{
 			IgpHdaHistorian hist = (channelTags[i] != null) ? channelTags[i].getHistorian() : null;
 			if (hist != null && (hist == historian) && (outstandingRequests & (1 << i)) > 0)
 			{
 				outstandingRequests &= (0xFFFF - (1 << i));
 				if (i == fastestChannelNum)
 				{
 					trendSampleRate = getLowestTagLoggingRate();
 					//update real time graph
 					refreshGraph();
 					CgpWindow.findWindowGivenContext(contextID).redrawBackground = true;
 					setDirty(true);
 				}
 				break;
 			}
 		}
    }

    public void blockChanged()
	{
    	// this is only called when new data is available and trendSampleRate has been set, so we can read the data
    	newTimestamp = 0;
		// Reads the current timestamp from the historian of the rate-setting channel, which must
		// have a tag.
		newTimestamp = channelTags[fastestChannelNum].getHistorian().getNowTimestamp();
		// Without a valid timestamp the listener stays registered and the read is retried on the
		// next block change.
		if (newTimestamp > 0)
		{
			CgpSystem.TEM.removeBlockChangeListener(this);
			needToUpdateGraph = false;
			readLiveData();
		}
	}

	public void onShutdown()
	{
		// Unregisters from every source of callbacks so a shut-down graph receives no further
		// notices.
		CgpSystem.TEM.removeBlockChangeListener(this);
		trendGraphList.remove(this);
		for (int i = 0; i < internalNumChannels; i++)
		{
			IgpHdaHistorian historian = (channelTags[i] != null) ? channelTags[i].getHistorian() : null;
			if (historian != null)
				historian.removeDataCollectedListener(this);
		}
	}

	public void drawChannelMarks(int channelIndex, int[] x, int[] y, int minI)
	{
		// Mark type 0 draws nothing; type 1 scales with the line width, e.g. width 2 gives 6, and
		// other types use size 9.
		if (channelMark[channelIndex]!=0)
		{
			int markColor = 0x00FFFFFF;

			if (channelMark[channelIndex] == 1)
			{
				int dim =  (channelLineWidths[channelIndex]+1)*2;
				c.drawMarks(x, y, 0, minI, markColor, dim, channelMark[channelIndex]);
			}
			else
				c.drawMarks(x, y, 0, minI, markColor, 9, channelMark[channelIndex]);
		}
	}

	public void drawPausedIndicator()
	{
		// Draws "***" twice, the second copy one pixel right and down in a second color.
		c.setColor(0x00FFFFFF);
		c.drawString("***", x1+20, scaleHeight/2 + y1);
		c.setColor(0x000000FF);
		c.drawString("***", x1+21, scaleHeight/2 + 1 + y1);
	}

	public
	void 	drawBadQuality( int quality )
	{
		// Defers to the base class unchanged.
		super.drawBadQuality(quality);
	}

	 public void resetAllRequestData()
	    {
	    	// Drops track of pending replies so the next read is not deferred; a paused graph is
	    	// not reread.
	    	outstandingRequests = 0;
	    	if (!paused)
	    	{
	    		leftMostTimestamp = 0; // force to update for reset
	    		forceReadAllData();
	    	}
	    }

	 public static void resetOutstandingRequests()
	 {
	    	// Calls resetAllRequestData on every graph in the static list.
	    	for (int i = 0; i < trendGraphList.size(); i++)
	    	{
	    		((CgpBaseTrendGraph)trendGraphList.get(i)).resetAllRequestData();
	    	}
	 }

	/**
	 * Intersection point of the line through a and b with the line through c and d.
	 * Parallel lines give coordinates that are not finite before the int conversion.
	 */
	protected LineIntersectInfo calcIntersectOfTwoLines(
			int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy)
	{
		// Parametric position along ab where the line through c and d crosses it; a zero
		// denominator makes uA infinite or NaN.
		float uA = (float)((dx-cx)*(ay-cy)-(dy-cy)*(ax-cx))
				/ ((dy-cy)*(bx-ax)-(dx-cx)*(by-ay));
		// Both coordinates follow the same parameter and are truncated to int.
		int ix = (int)(ax + uA * (bx-ax));
		int iy = (int)(ay + uA * (by-ay));
		LineIntersectInfo li = new LineIntersectInfo();
		li.x = ix;
		li.y = iy;
		return li;
	}


	/**
	 * Holds the x and y pixel of a crossing point.
	 */
	protected class LineIntersectInfo
	{
		public int x;
		public int y;

		LineIntersectInfo() {}
	}

	protected void calcMinMaxPixelPosForChannel(int channel)
	{
		// Maps a channel's out-of-range limits to pixels with the same linear scale used for
		// sample values.
		int range;

		// For UP or DOWN the limits are measured from gridLeft across gridWidth.
		if ((direction != CgpBaseTrendGraph.LEFT) && (direction != CgpBaseTrendGraph.RIGHT))
		{
			channelOORMinPixelPos[channel] = gridLeft
				+ (int)(gridWidth * (channelOORMin[channel] - (double)min) / (double)valueRange + .5);
			channelOORMaxPixelPos[channel] = gridLeft
				+ (int)(gridWidth * (channelOORMax[channel] - (double)min) / (double)valueRange + .5);
		}
		else
		{
			// Example: range 100, min 0, valueRange 50 and limits 10 and 40 give xScaleBottom - 20
			// and xScaleBottom - 80, so the upper limit lands at the smaller pixel.
			range = yScaleBottom - yScaleTop;
			channelOORMaxPixelPos[channel] =  xScaleBottom
				- (int) (range * (channelOORMin[channel] - (double)min) / (double)valueRange + .5); //out = linear function of data point
			channelOORMinPixelPos[channel] =  xScaleBottom
				- (int) (range * (channelOORMax[channel] - (double)min) / (double)valueRange + .5); //out = linear function of data point

		}
		// Swaps the pair when needed so every later comparison can use min below max.
		if (channelOORMinPixelPos[channel] > channelOORMaxPixelPos[channel])
		{
			int temp = channelOORMaxPixelPos[channel];
			channelOORMaxPixelPos[channel] = channelOORMinPixelPos[channel];
			channelOORMinPixelPos[channel] = temp;
		}
	}

	protected void calculateGridPoints()
	{
		// d is the number of gaps between samples and f is half of it, so adding f before dividing
		// by d rounds to the nearest pixel.
		final int d = internalNumSamples - 1;
		final int f = d/2;
		if (direction == CgpBaseTrendGraph.LEFT)
		{
			for( int i = 0; i < internalNumSamples; ++i)
			{
				// Example: 5 samples across 100 pixels gives d 4 and f 2, so i 1 maps to (100 +
				// 2)/4 = 25 and i 4 to 100, stored in reverse order for LEFT.
				timeGridPoints[internalNumSamples - i - 1] = gridLeft + (((i * gridWidth + f)/d));
				quality[0][i] = 0;
			}
		}
        else if (direction == CgpBaseTrendGraph.RIGHT)
        {
        	for( int i = 0; i < internalNumSamples; ++i)
			{
				timeGridPoints[i] = gridLeft + (((i * gridWidth + f)/d));
				quality[0][i] = 0;
			}
        }
        else if (direction == CgpBaseTrendGraph.UP)
        {
        	for( int i = 0; i < internalNumSamples; ++i)
			{
				timeGridPoints[i] = gridBottom - (((i * gridHeight + f)/d));
				quality[0][i] = 0;
			}
        }
		else if (direction == CgpBaseTrendGraph.DOWN)
		{
        	for( int i = 0; i < internalNumSamples; ++i)
			{
				timeGridPoints[internalNumSamples - i - 1] = gridBottom - (((i * gridHeight + f)/d));
				quality[0][i] = 0;
			}
        }
        // Channel 0's value pixels and reset qualities are copied to every other channel.
        for (int channelIndex = 1; channelIndex < internalNumChannels; ++channelIndex)
        {
			// copy the first channel's points to the other channels
			System.arraycopy(valueGridPoints[0], 0, valueGridPoints[channelIndex], 0, internalNumSamples);
			System.arraycopy(quality[0], 0, quality[channelIndex], 0, internalNumSamples);
        }
	}

	/**
	 *	Called from refreshGraph
	 */
	protected void updateTimeGrid()
	{
		// Places sample times on the x scale in proportion to how much of the duration the samples
		// cover, ending at xScaleRight.
		int d = internalNumSamples - 1;
		// Example: rate 1, 11 samples and duration 20 give 10/20 = 0.5, so a 200-pixel scale uses
		// 100 pixels.
		float timeRange = (float)(trendSampleRate * d) / (float)duration;

		int timeRangeInt = Math.round(scaleWidth * timeRange);
		int n = d;

		for (int i = 0; i < internalNumSamples; i++)
		{
			// Slot 0 is the leftmost at xScaleRight - timeRangeInt and the last slot is at
			// xScaleRight.
			int time = xScaleRight - (timeRangeInt * n--/d);
			// Clamped on the low side only, so a very wide range cannot give coordinates below
			// MIN_DISPLAY_VALUE.
			time = Math.max(MIN_DISPLAY_VALUE, time); //clamp to min value
			timeGridPoints[i] = time;
        }
	}

	protected void setLimitedDisplay(boolean limitedDisplay)
	{
		this.limitedDisplay = limitedDisplay;
		if (limitedDisplay)
		{
			// The left timestamp color depends on whether the target is monochrome.
			leftMostTimestampColor = CgpSystem.isTargetMonochrome() ? 0x00000000 : 0x000000FF;
		}
		else
			leftMostTimestampColor = 0x00000000;

	}

	protected boolean isLimitedDisplay()
	{
		return limitedDisplay;
	}

	public int updateXValues()
	{
		// Returns the current count; refreshGraph treats a different value, or a change of
		// duration during this call, as a resize.
		return internalNumSamples;
	}

	/**
	 * Hook called before a resize with the new sample count; the base version does nothing.
	 */
	protected void updateCalendarTimeStamp(int newNumPoints) {}


	protected boolean refreshGraph()
	{
		// duration is captured before updateXValues so a change made during that call is detected.
		int oldDuration = duration;
		int newNumSamples = updateXValues();
		boolean changed = (oldDuration != duration) || (newNumSamples != internalNumSamples);
		if (changed)
		{
			updateCalendarTimeStamp(newNumSamples);
			// The arrays are resized first because updateTimeGrid and the forced read both index
			// them by the new sample count.
			changeNumOfSamples(newNumSamples);
			loadFonts();  // could have fewer labels as we got smaller
			updateTimeGrid();
			forceReadAllData();
		}
		return changed;
	}

    public CgpBaseTrendGraph(
    			int left
    			, int top
    			, int right
    			, int bottom
    			, int minWidth
    			, int minHeight
    			, IgpContainer container
    			)
    {
    	// Passes the bounds and container to the base smart object.
    	super(left, top, right, bottom, minWidth, minHeight, container);

    	// Registers this graph so static resets reach it until onShutdown removes it.
    	trendGraphList.add(this);
    }

}
