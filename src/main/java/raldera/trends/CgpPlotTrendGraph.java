package raldera.trends;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpContainer;
import raldera.graphics.CgpBaseTrendGraph;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpSystem;
import raldera.tags.CgpHdaData;
import raldera.tags.IgpHdaHistorian;

/**
 * 
 *  This file defines common functionality for plot trend graph classes.
 * 
 */
public abstract class CgpPlotTrendGraph extends CgpBaseTrendGraph {

//-----------------------------------------------------------------------------------------------------------------------------------
// Member Data
//-----------------------------------------------------------------------------------------------------------------------------------

   public static final String[] mlVisibleSamples        = {"Visible Samples",
                                                           "Visible Samples",
                                                           "Echantillons visibles",
	                                                   "Sichtbare Abtastungen",
	                                                   "Campioni visibili",
                                                           "Muestras Visibles",
                                                           "Visible Samples"};


       
    /**
     * Fore and back colours are swapped between mono and colour targets in onInit.
     */
    protected int labelForeColor;    // panel between header and trend, uses fore/back colours of instance ( needn't switch fore/back for mono)   
	protected int labelBackColor;

    // font for every language
	CgpFont[] mlFonts  = new CgpFont[6];

    protected int headerBackColor;

    protected int yChange;
    protected int xChange;
    protected int channelEndPointTimes[];
    protected boolean[] channelWaitForData;

    protected int zeroPointOffset = 0;

    /** The following is used when newer data has become available for a channel
     *  while another request is outstanding. */
    protected boolean[] newDataAvailable;
    
//-----------------------------------------------------------------------------------------------------------------------------------
// Ordinary Functions
//-----------------------------------------------------------------------------------------------------------------------------------

    /**
     * Sets the properties of the channel identified.
     */
    public void setChannelProperties(int channelNum, CgpTag tag, int seriesType, int yGridLower, int yGridUpper, int scaleIndex, int timeSpan) {
        
        // advance the pen colour index, wrapping around after 6 colours
        if (++scaleIndex == 6)
                scaleIndex = 0;
        
        // The index has already been advanced and wrapped, so values 0..5 arrive as 1..5 then 0.
        super.setChannelProperties(channelNum, tag, seriesType, yGridLower, yGridUpper, scaleIndex, timeSpan);
                
        channelPenTextColors[channelNum] = getPenTextColor(seriesType);
        // Data fills from the right edge, so a new channel starts at the last sample slot.
        channelDataIndex[channelNum] = internalNumSamples - 1; // start at rhs of screen for this channel until told otherwise

    }
    /**
     * Called to notify event/action pairs about events on the CgpSmartObject taking place.
     *
     * @param obj the CgpSmartObject reporting the event
     */
    public void notify(CgpSmartObject obj)
    {
    }
    
    /**
     * Performs any startup initialization for this plot trend.
     */
    public void onInit()
    {
    	super.onInit();

        // Set up colors for paused drawing
        if (CgpSystem.isTargetMonochrome()) {
        	
        	// Monochrome uses white paused text on a white-background label with black text;
        	// colour uses 255 for paused text with a white-on-black label.
        	pausedTextColor = 16777215;
    	        labelForeColor = 0;
    	        labelBackColor = 16777215;
        } else {
            	pausedTextColor = 255;    
            	labelForeColor = 16777215;
            	labelBackColor = 0;
        }
            
        // Fonts must load before initDone is set, since drawing relies on the metrics computed
        // there.
        loadFonts();
        paused = false;
        initDone = true;
    }
    

    /**
     * Sets up the object to display the number of channels specified.
     *
     * @param numChannels the number of input channels to use for obtaining data
     * @param pauseAxis the axis (tag) which controls pause operation
     */
    public void setChannels(int numChannels, int pauseAxis)
    {
        // A zero or negative channel count leaves the previous arrays untouched.
        if (numChannels <= 0)
            return;

        super.setChannels(numChannels, pauseAxis);
                                              
        // These arrays are sized from internalNumChannels, which the superclass sets, so they must
        // be allocated after the super call.
        channelPenTextColors = new int[internalNumChannels];
        channelEndPointTimes = new int[internalNumChannels];
        channelWaitForData = new boolean[internalNumChannels];
        newDataAvailable = new boolean[internalNumChannels];
                
        for (int i = 0; i < internalNumChannels; i++) {
            channelWaitForData[i] = false;
            newDataAvailable[i] = false;            
        }
    }

    /**
     * Changes the number of samples available for display.
     *
     * @param newNumSamples the new number of samples
     */
    public void changeNumOfSamples(int newNumSamples) {
        
        super.changeNumOfSamples(newNumSamples);
        
        for (int i = 0; i < internalNumChannels; i++) {
            // A changed sample count invalidates every write position, so each channel restarts at
            // the right edge.
            channelDataIndex[i] = internalNumSamples - 1; // start at rhs of screen for this channel until told otherwise
        }
    }

    /** 
     * Draws a pen at the furthest right position on the plot trend. Will also draw the
     * pen label.
     */
    public void drawPenForChannel(int channelNum) {
        
        int lastIndex = internalNumSamples - 1;
        
        // keep the pen on the scale even if the value is off scale
        int yCenter = valueGridPoints[channelNum][lastIndex];

        // Off-scale values are clamped so the pen stays between yScaleTop and yScaleBottom.
        if (yCenter < yScaleTop)
            yCenter = yScaleTop;

        else if (yCenter > yScaleBottom)
            yCenter = yScaleBottom;
        
        yPen[0] = yCenter;
        // The pen polygon spans 10 pixels above and below the value, five points in total.
        yPen[1] = yPen[2] = yCenter - 10;
        yPen[3] = yPen[4] = yCenter + 10;
        
        c.fillPolygon(xPen, yPen, 5, channelForeColors[channelNum], 
                      0, (byte)1 /*convex*/, 1 /*absolute*/);
                        
        // Quality values 0 and 4 on the newest sample show "n/a" only while the channel has
        // recorded bad quality.
        if (badQualityCount[channelNum] != 0 && 
            (quality[channelNum][lastIndex] == 0 ||
             quality[channelNum][lastIndex] == 4)) {
            
            c.drawString("n/a", xPen[0] + 4, 
                         yPen[1], dataLabelWidth, dataLabelHeight, channelPenTextColors[channelNum], timeFont, 1);
        }
        else {
            if (internalDecimals == 0)
                c.drawNumber(intValueDataPoints[channelNum][lastIndex], 10, xPen[0] + 4, yPen[1], dataLabelWidth, dataLabelHeight, 
                             channelPenTextColors[channelNum], timeFont);
            else {
                
                String s = formatAndRoundDecimal(floatValueDataPoints[channelNum][lastIndex], internalDecimals);
                c.drawString(s, xPen[0] + 4, yPen[1], dataLabelWidth, dataLabelHeight,  channelPenTextColors[channelNum], timeFont, 1);
            }
        }
    }    

    protected void readAllData() {
       
        // If any requests are outstanding, delay until all data has come in
        if (outstandingRequests != 0) {
            // The re-read is deferred instead of overlapping an outstanding request.
            newRequestWaiting = true;
            return;
        }

        // Always read from playback time
        for (int i = 0; i < internalNumChannels; i++)
            requestAllDataForChannel(i);
       
    }

    /** 
     * This method is called to indicate that a block of history information has been
     * modified by the collection program. The method is ignored by trend plots since
     * each block is retrieved from the historian individually.
     */
    public synchronized void blockChanged() {
    }

    /**
     * Each channel owns one bit in outstandingRequests, so only channels 0..15 fit the 0xffff mask
     * used to clear it.
     */
    private final boolean requestDataForChannel(int channelNum, int endPointOffset, int numToRead) {

        // Get the historian object for the data
        IgpHdaHistorian historian = (channelTags[channelNum] != null) ? channelTags[channelNum].getHistorian() : null;
        if (historian == null)
            return false;
                                                                
        // Register that there is an outstanding request for this channel.
        outstandingRequests |= (1 << channelNum);
                
        // read all records from the channel's end point time
        if (!historian.requestHistoryBySampleUsingOffset(channelEndPointTimes[channelNum], endPointOffset, numToRead, (byte) 1, this)) {
            // If the request failed, clear the fact that this channel has an outstanding transaction.
            outstandingRequests &= (0xffff - (1 << channelNum));
            // The bit is cleared on failure so a refused request does not block later reads.
            return false;
        }

        return true;
    }

     /**
     * This method is called to inform all interested parties that a requested
     * data update step has been completed. It handles plot and historian objects
     * which are both capable of using this functionality.
     *
     * @param hda the reference to a historian object whose modified data applies
     * @param indexToEnd not used by plot trends
     */
    public synchronized void dataHasBeenAdded(IgpHdaHistorian hda, int indexToEnd) {
        
        // if paused nothing to do
        if (paused)
            return;
        
        // Set before the pause check would matter only when running; while paused new data is
        // ignored and not fetched.
        firstReadDone = true; // signal that the first read has been done - prevents nodata msg

        // We need to determine which channel this historian is associated with.
        int channel = determineChannelForHistorian(hda);

        // A historian not attached to any channel returns -1 and is ignored.
        if (channel >= 0)
            requestAllDataForChannel(channel);

    }
    

    /**
     * Returns the first channel using this historian, so channels sharing a historian are all
     * served through the lowest one.
     */
    private final int determineChannelForHistorian(IgpHdaHistorian hda) {
        
        // We need to determine which channel this historian is associated with.
        for (int i = 0; i < internalNumChannels; i++) {
            // Unconfigured channels have null tags and are skipped.
            if (channelTags[i] != null && channelTags[i].getHistorian() == hda)
                return i;
        }

        return -1;
    }

    /**
     * Called to notify the panel that raw data could be successfully read.
     *
     * @param hda the source historian
     * @param data the requested and successfully read data
     */
    public synchronized void requestedDataAvailable(IgpHdaHistorian hda, CgpHdaData data) {
        
        // Answers for historians not mapped to a channel are dropped without clearing any request
        // bit.
        int channel = determineChannelForHistorian(hda);

        // If the channel does not correspond to anything, exit
        if (channel < 0)
            return;
                
        // Register that the request was successful, this channel has no outstanding requests.
        outstandingRequests &= (0xffff - (1 << channel));
                
        // If the maximum value returned exceeds the number of samples for display, adjust it.
        int maxElements = data.maxElements;
        // A reply larger than the screen is cut to internalNumSamples so writes stay within the
        // display arrays.
        if (maxElements > internalNumSamples)
            maxElements = internalNumSamples;

        // Rewinding makes room on the left and writes from index 0; otherwise writing begins past
        // the right edge, forcing a scroll on the first value.
        if (rewinding) {
            channelDataIndex[channel] = 0;
            shiftDisplayDataRight(channel, maxElements);
        } else 
            channelDataIndex[channel] = internalNumSamples;           
        
        // Samples are walked from the last returned index down to 0.
        float value = 0.0F;
               
        // Store the data to be displayed, considering whether rewinding or not.        
        for (int i = maxElements-1; i >= 0; i--) {            
            
            // Put the data value into a float for storage only.
            switch(data.dataType) {
                // Type 2 (string) falls to default and plots as zero.
                case 0: // int data
                    value = ((CgpIntHdaData)data).dataValues[i];
                    break;
                case 1: // float data
                    value = ((CgpFloatHdaData)data).dataValues[i];
                    break;
                case 3: // discrete data
                    value = ((CgpDiscreteHdaData)data).dataValues[i] ? 1.0f : 0.0f;
                    break;
                default: // other types, such as string data, are not supported for plot trends
                    value = 0.0f;
                    break;
            }
                
            // When the write position reaches the right edge, the display scrolls left by scroll
            // samples and writing continues in the freed space.
            if (!rewinding && channelDataIndex[channel] == internalNumSamples) {
                shiftDisplayData(channel, scroll);
                channelDataIndex[channel] -= scroll;
            }
                
            // No need to bound it, we're assuming the data was passed in appropriately
            setDisplayDataForPoint(channel, channelDataIndex[channel], value, data.qualities[i]);
                
            // Advancing past the final slot triggers the scroll check on the next sample.
            channelDataIndex[channel]++;               
        }
               
        // Unblock any further attempts to read this data.
        channelWaitForData[channel] = false;

        // If new data became available while we were waiting for an outstanding
        // request, redo the request.
        if (newDataAvailable[channel])
            requestAllDataForChannel(channel);
        
        // did something
        setDirty(true);
        
    }

    /**
     * Fast-forward only moves while viewing the past (negative offset); at live position it just
     * pauses.
     */
    protected void forward(int numRequest) {
        CgpSystem.beep(false);
        // Pausing stops live updates from overwriting the history view.
        paused = true; // seems redundant but stops this if outstandingrequests
        rewinding = false;
        
        // if rw operation in progress then return
        if (outstandingRequests != 0)
			return;
                        
        // fastforward is simply signed positive read from a 
        // -ve (in past) read point
        if (zeroPointOffset < 0) {
                        
            // The offset moves forward before the read, so the read starts at the new point.
            zeroPointOffset += numRequest;
            
            for (int i = 0; i < internalNumChannels; i++)
            	requestDataForChannel(i, zeroPointOffset, numRequest);

        }
    }

    /**
     * The read uses the offset before it is decremented, starting one screen width further back.
     */
    protected synchronized void rewind(int numRequest) {

        CgpSystem.beep(false);
        paused = true; // seems redundant but stops this if outstandingrequests

        rewinding = true;
        
        // if previous operation in progress then return
		if (outstandingRequests != 0)
			return;
			            
            
        for (int i = 0; i < internalNumChannels; i++)
            requestDataForChannel(i, zeroPointOffset - internalNumSamples, numRequest);

        // The offset moves back only after requests have been issued, and only when none were
        // outstanding.
        zeroPointOffset -= numRequest;
    }

    /**
     * Starts playing history data from the current playback time.
     */
    public void play() {
        
        CgpSystem.beep(false);
        
        int i;

        // If it was paused, the end point times of all channels must be updated
        // to reflect the playback point.
        
        if (paused)
        {        
            // Must be done prior to setting paused to false
            paused = false; 
            
            // End point times refresh from each historian so playback resumes from the latest
            // stored data.
            for (i = 0; i < internalNumChannels; i++) {
                // Get the time of the end of the data for this historian.
                IgpHdaHistorian historian = (channelTags[i] != null) ? channelTags[i].getHistorian() : null;
                // Channels without a historian keep their previous end point time.
                if (historian != null)
                    channelEndPointTimes[i] = historian.getLastStoredTimestamp();
            }
        } 
        
        rewinding = false;
        
        // now starts normal read again from live (not by read point)		
        zeroPointOffset = 0;		
        
        // Offset 0 means reads are anchored at the live end point again.
        for (i = 0; i < internalNumChannels; i++) 
            requestAllDataForChannel(i);
        
    }
    

    /** 
     * Requests an update of data for the channel specified.
     */
    protected void requestAllDataForChannel(int channelNum) {
        
        // The previous end point and flag are kept so a refused request leaves the channel as it
        // was.
        int newEPTime;
        
        // Get the historian object from the channel
        IgpHdaHistorian historian = (channelTags[channelNum] != null) ? channelTags[channelNum].getHistorian() : null;
        
        // Channels without a historian are skipped without touching any flags.
        if (historian == null)
            return;
        
        // If there is already a read in progress for this channel (ie. if the channel wait
        // flag is set), set a flag which will cause another read to be performed as soon
        // as the current one finishes.
        if (channelWaitForData[channelNum]) {
            // Only one read per channel is in flight; the later change is remembered and replayed
            // when requestedDataAvailable finishes.
            newDataAvailable[channelNum] = true;
            return;
        }
        
        // Save what the current end point time was, in case it will not be possible to
        // make the request. This must be done for all modes because there may be an
        // existing request for data.
        boolean temp = newDataAvailable[channelNum];
        newEPTime = channelEndPointTimes[channelNum];
        
        // Set the flag to indicate that a new read is now in progress.
        // Don't perform another read when that finishes.
        newDataAvailable[channelNum] = false;
        channelWaitForData[channelNum] = true;
        
        // While paused the end point stays frozen so rewind and forward offsets refer to a fixed
        // time.
        if (!paused)
            channelEndPointTimes[channelNum] = historian.getLastStoredTimestamp();
        
        // If there was an error requesting the new data, reset the various flags
        // and indices that were set in preparation.
        if (!requestDataForChannel(channelNum, zeroPointOffset, internalNumSamples)) {

            // Restores the state saved above so the next call can try again.
            newDataAvailable[channelNum] = temp;
            channelEndPointTimes[channelNum] = newEPTime;
            channelWaitForData[channelNum] = false;
        }
    }

    /** 
     * Loads all fonts for this plot trend.
     */
    public void loadFonts(CgpFont font, int numSamples) {
        
        timeFont = font;
        // The header font follows the current language; timeFont comes from the caller.
        headerFont = CgpLanguageMgr.languageMgr.getSystemLanguageFontByNum(curLocaleLang); 
               
        String moreSamples = (isLimitedDisplay()) ? "+" : "";
        // A "+" marks that more samples were asked for than the scale width can show.
        headerText = mlVisibleSamples[curLocaleLang] + ": " + numSamples +  moreSamples;        
        labels = null;
        
        // Height is measured on digits and width on a time string such as "00:00:00", sizing the
        // time labels.
        timeFont.calcTextMetrics("100");
        timeFontHeight = timeFont.getTextHeight();
        timeFont.calcTextMetrics("00:00:00");
        timeFontWidth = timeFont.getTextWidth();
    }

	// Clears pending request state and, if not paused, rereads all data from the live end point
    public void resetAllRequestData() {
        
        // Pending bits are dropped so channels whose replies never arrived are not blocked
        // forever.
        outstandingRequests = 0; // in case outstanding requests remain
        
        // only do this if running, ie not paused
        if (!paused ) {
        
            for (int i = 0; i < internalNumChannels; i++) {
                // With the wait flag cleared, each channel can issue a fresh read immediately.
                newDataAvailable[i] = true;
                channelWaitForData[i] = false;
            }
            
            // Resetting returns the view to live data.
            zeroPointOffset = 0;
            readAllData();
        }        
    }  

    /**
     * At least 2 samples are used when the axis supplies the count, so duration below is never
     * zero or negative.
     */
    public int updateXValues(int numXPos, int iSource, CgpTag axis) {
        int tmpX = 0;
        
        if (iSource == 1) // number of samples taken from the axis tag
            tmpX = Math.max(2, axis.getIntValue());
        else
            tmpX = numXPos;
            
        // if the axis tells us that we need more than ScaleWidth use ScaleWidth   
        setLimitedDisplay((tmpX > scaleWidth));
        // The sample count is capped at the scale width, e.g. 500 requested on a 300-pixel scale
        // gives 300 and the limited-display flag.
        tmpX = (tmpX > scaleWidth) ? scaleWidth : tmpX;
        
        // Time difference from start to end point
        // This amount should remain constant regardless of number of samples
        // ie. should always be trendSampleRate * (numX-1)
        // When axis controls number of samples, this can also change
        duration =  (tmpX - 1) * trendSampleRate;        
        return tmpX;
    }
        
        /** Constructor.
         *
         */
        public CgpPlotTrendGraph(int left, int top, int width, int height, int borderStyle, int visibleSamples, IgpContainer owner) {
            
            super(left, top, width, height, borderStyle, visibleSamples, owner);
     }
}
