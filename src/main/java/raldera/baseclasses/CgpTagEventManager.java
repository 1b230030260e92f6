/*
 * Runs a thread that drains a native mailbox and turns its callbacks into tag value updates,
 * listener notifications and handling of driver byte-array messages. Contexts are integer slots:
 * the constructor sizes the per-context arrays from the native maximum, marks every slot free in a
 * BitSet and reserves one as the persistent context, so the static context methods work only after
 * construction. For each context, listenerList records tag IDs as bits; registerTagList turns
 * those bits into the tagLists array, notifies listeners and sends tag IDs to CgpCommManager, and
 * unRegisterTagList undoes this. Byte-array messages are reassembled when split, then routed to
 * alarm, recipe, event, security and historian handlers by their first byte.
 */
package raldera.baseclasses;

import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.plugins.remoteTargetAlarms.CgpRemoteTargetAlarmGroupHelper;
import raldera.system.CgpDataSharingInterface;
import raldera.system.CgpEventSystem;
import raldera.system.CgpRemoteEventSystem;
import raldera.system.CgpSecurityControl;
import raldera.system.CgpSecurityDB;
import raldera.system.CgpSecurityGroup;
import raldera.system.CgpSecurityUser;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;
import raldera.system.CgpWindow;
import raldera.tags.CgpDiscreteTag;
import raldera.tags.CgpExtendedIntTag;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpHdaHistorian;
import raldera.tags.CgpIntTag;
import raldera.tags.CgpRemoteHdaHistorian;
import raldera.tags.CgpStringTag;
import raldera.trends.CgpDLCommunicationHelper;
import raldera.util.misc.PanelSynchro;

import java.util.BitSet;

public class CgpTagEventManager extends CgpThread
{
    /**
     * Hands this instance to the native side; init calls it once the constructor has built the
     * context tables.
     */
    protected static native void initializeTagEventManager(CgpTagEventManager c);

    // EVENT SYSTEM COMMANDS
    public static final byte ALARM_OBJECT                  = 0;
    public static final byte HDA_DATA_OBJECT               = 1;
    public static final byte TIMESTAMP_OBJECT              = 2;
    public static final byte PANEL_SNAPSHOT_OBJECT         = 3;
    public static final byte FIRSTSAMPLEDTIMESTAMP_OBJECT  = 4;
    public static final byte ERROR_LOG_OBJECT              = 5;
    public static final byte SECURITY_OBJECT               = 6;
    public static final byte LASTSAMPLEDTIMESTAMP_OBJECT   = 7;
    public static final byte SECURITY_QUERY                = 8;
    public static final byte DATA_LOGGING_OBJECT           = 9;
    public static final byte REMOTE_ALARM_OBJECT           = 10;
    public static final byte REMOTE_RECIPE_OBJECT           = 11;
    /**
     * A packed message holds several messages, each with its own command byte; see
     * onPostByteArrayCompleted.
     */
    public static final byte PACKED_WRITE_OBJECT           = 12;

    /**
     * Indexed by context; each entry holds the tags registerTagList collected from that context's
     * listenerList bits, or null once unregistered.
     */
    protected CgpTag[][] tagLists = null;
    protected CgpEventHandler updateObjectList = null;
    protected CgpEventHandler currentUpdateObject = null;

    /**
     * A set bit marks a context id that is free; getAvailableContext clears it and returnContext
     * sets it again.
     */
    private static BitSet contexts;
    /**
     * Taken from the free set in the constructor and never returned, so no other caller receives
     * this id.
     */
    private static int persistentContext;
    // listenerList is a list of BitSets corresponding to the tags that
    // are registered for each client. Bit corresponds to tag ID.
    protected static BitSet listenerList[];

    /**
     * Receives panel snapshot payloads on platform 2.
     */
    private PanelSynchro panelSynchroClient;

    /**
     * Fixed-size slot array in which null marks a free slot; its length grows in steps of five,
     * tracked by maxBlockListeners.
     */
    private IgpBlockChangeListener [] blockChangeListener;
    private static int maxBlockListeners = 5;

    /**
     * Static, so the instance setter and getter share one value across all instances.
     */
    private static boolean anyHDATags = true;

    static {
        // Must run before any native method of this class is called.
        CgpSystem.loadLibrary("TagEventMgr");
    }

    /**
     * Returns the lowest free context id and marks it in use; the id stays reserved until
     * returnContext is called with it.
     */
    public static int getAvailableContext() {
        int i = contexts.nextSetBit(0);
        contexts.clear(i);
        return i;
    }

    public static void returnContext(int i) {
        contexts.set(i);
    }

    /**
     * Called from the constructor only after the context tables exist, so the native side sees
     * them fully built.
     */
    protected void init()
    {
        initializeTagEventManager(this);
    }


    /**
     * Handle from configureErrorHandling, passed to every setError call in this class; it stays 0
     * until the constructor sets it.
     */
    protected byte errorHandle = 0;

    public CgpTagEventManager()
    {
		super("tag Event Manager");

		// Create as many BitSets as there are native contexts.
		int numContexts = getMaxNumContexts();
		// Both per-context arrays get one slot per native context, so any valid context id indexes
		// either of them.
		tagLists = new CgpTag[numContexts][];
		listenerList = new BitSet[numContexts];

		// Every context starts free; the loop below sets bit i for each id 0..numContexts-1.
		contexts = new BitSet();
		// Create each of the BitSets.
		for (int i = 0; i < numContexts; i++) {
			listenerList[i] = new BitSet();
			contexts.set(i);
		}

		// The "persistent" context is reserved up front; it is returned by
		// getPersistentContext() and getContextID().
		persistentContext = getAvailableContext();

        // The synchro client and the native initialization must be ready before isRunning is set,
        // because terminate and other code test that flag.
        panelSynchroClient = new PanelSynchro("NONE", null);
        init();
		// The handle depends on init having run; it is configured after the native side is set up.
		errorHandle = CgpSystem.configureErrorHandling("TagEventMgr.txt");

        blockChangeListener = new IgpBlockChangeListener[maxBlockListeners];

        isRunning = true;
    }

    public static native int getMaxNumContexts();

    /**
     * Clears isRunning first, then shuts data sharing down, then tells the native side to prepare,
     * so the mailbox loop in run can end.
     */
    public void terminate()
    {
        isRunning = false;
        CgpDataSharingInterface.shutdown();

        prepareForShutdown();
    }

    private static final native void prepareForShutdown();

    private static final native boolean readFromMailbox(CgpTagEventManager c);


    /**
     * Thread body: a mailbox loop, then cleanup that unregisters every context.
     */
    public void run()
    {
        // Repeats until readFromMailbox returns false; the empty body means all work happens
        // inside that call.
        while(readFromMailbox(this))
        {

        }

        // After the loop ends, each index of tagLists is unregistered; any exception stops the
        // cleanup quietly.
        try {
          if(tagLists != null && tagLists.length > 0) {
            for(int i = 0; i < tagLists.length; i++)
              unRegisterTagList(i);
          } else {
            return;
          }
        }
        catch (Exception e) {
          return;
        }

    }

    public void registerSubscriptionTagList(int context, CgpTag [] list)
    {
        // NOT SUPPORTED YET
    }

    public void unRegisterSubscriptionTagList(int context)
    {
        // NOT SUPPORTED YET
    }

    /**
     * Removes every listener group this context added: those on tags in tagLists, on the blink
     * animation object and on every tag whose ID bit is set in listenerList, then clears both
     * records and the reference tags.
     */
    public void unRegisterTagList(int context)
    {
        // An id of -1 is ignored silently; any other id outside the array only logs an error and
        // changes nothing.
        if (context<0 || context>=tagLists.length)
        {
            if (context!=-1)
            {
                CgpSystem.setError("TEM_UNREGISTERING_INVALID_LIST", errorHandle);
                CgpSystem.outputError("["+context+"]");
            }
        }
        else
        {

            // A context that was never registered has a null entry and is skipped here.
            if (tagLists[context]!=null)
                for (int i=0; i<tagLists[context].length; i++)
                {
                    tagLists[context][i].removeEventListenerGroup(context);
                }

            // Also need to remove the blinking animation object from list
            ((CgpTag) CgpTagDB._BlinkAnimation).removeEventListenerGroup(context);
            // remove the context bit from regular tags using the associated listenerList bitset
            {
                // Bits in listenerList are tag IDs; for example bits 3 and 7 cause tags 3 and 7 to
                // drop this context's listener group.
                BitSet tempcontext = listenerList[context];
                if (tempcontext != null)
                {
                    CgpTag l_tag;
                    for (int i = tempcontext.nextSetBit(0); i != -1; i = tempcontext.nextSetBit(i+1))
                    {
                        l_tag = CgpTagDB.tagDB.getTag(i);
                        if (l_tag != null)
                            l_tag.removeEventListenerGroup(context);
                    }
                }
            }

            // Both records are reset so a later registerTagList on this id starts from an empty
            // state.
            tagLists[context] = null;
            listenerList[context].clear();

      // Also need to unregister any CgpReferenceTags:
      CgpReferenceTag.unRegister(context);
        }
    }

    /**
     * This overload uses the good-only notification mode; when both arrays are non-null they are
     * joined, tags1 first, so that only one list of IDs is sent.
     */
    public void registerTagList(int context, CgpTag [] tags1, CgpTag [] tags2)
    {
        if (tags1==null && tags2==null)
            registerTagList(context, null, true);
        else if (tags1==null)
            registerTagList(context, tags2, true);
        else if (tags2==null)
            registerTagList(context, tags1, true);
        else
        {
            // For example, lengths 2 and 3 give a 5-element array in which tags2 starts at index
            // 2.
            CgpTag [] tags = new CgpTag[tags1.length+tags2.length];
            System.arraycopy(tags1, 0, tags, 0, tags1.length);
            System.arraycopy(tags2, 0, tags, tags1.length, tags2.length);
            registerTagList(context, tags, true);
        }
    }

    /**
     * Uses the full notification mode: listeners of every collected tag are notified, not only
     * those with quality 0.
     */
    public void registerTagList(int context, CgpTag [] tags)
    // This does the registration and the forced event notification for all previously registered tags
    {
        registerTagList(context, tags, false);
    }

    /**
     * Builds tagLists[context] from the tag IDs in listenerList, sends each tag's current value to
     * its listeners, then registers the IDs of tags with messaging.
     */
    private final void registerTagList(int context, CgpTag [] tags, boolean forceNotifyGoodOnly)
    {
        // -1 means no context, so nothing is registered.
        if (context==-1)
            return;
        int arrayCopyLen = 0;
        // Use a temporary to hold the listeners, then reset the current listener.
        BitSet tempList = listenerList[context];
        // The bits are moved to tempList and a fresh BitSet takes their place, so this context's
        // listener record starts empty again.
        listenerList[context] = new BitSet();
        //**************************************************************************
        //  GET THE tags from the listener bitset and store them in the array
        //**************************************************************************
        // First loop to determine size of array (number of bits set)
        {
          // First pass counts the set bits so the array can be sized exactly; with bits 2, 5 and 9
          // set, arrayCopyLen becomes 3.
          int i = tempList.nextSetBit(0);
          for (; i != -1; i = tempList.nextSetBit(i+1))
            arrayCopyLen++;
        }

        // Now loop again to copy values
        if (arrayCopyLen>0)
        {
            // Second pass fills the array in ascending tag-ID order, using ind as the slot index.
            tagLists[context] = new CgpTag[arrayCopyLen];
            int ind = 0;
            int i = tempList.nextSetBit(0);
            for (; i != -1; i = tempList.nextSetBit(i+1))
            {
                CgpTag qTag;
                qTag = CgpTagDB.tagDB.getTag(i);
                tagLists[context][ind] = qTag;

                // Quality decides which notifications are sent: in full mode every element is
                // notified, and qualities 2 and 8 also get a quality-change call; in good-only
                // mode only quality 0 notifies.
                int qual = qTag.getTagDataQuality();
                if (! forceNotifyGoodOnly)
                {
                    boolean b = (qual==2 || qual==8);

                    int arrSize = qTag.arraySize;
                    // Elements are visited from the last index down to 0, and only those that have
                    // a listener object are notified.
                    for (int iArr=arrSize-1; iArr>=0; iArr--)
                        if (qTag.listeners!=null && qTag.listeners[iArr]!=null)
                        {
                            qTag.listeners[iArr].notifyListeners(qTag,iArr, context);

                            if (b)
                                qTag.listeners[iArr].notifyQualityChange(qTag, context);
                        }
                }
                else if (qual==0)
                {
                    // Need to forcibly notify all listeners of this tag
                    int arrSize = qTag.arraySize;
                    // Same last-to-first order as the full mode, but without quality-change calls.
                    for (int iArr=arrSize-1; iArr>=0; iArr--)
                        if (qTag.listeners!=null && qTag.listeners[iArr]!=null)
                            qTag.listeners[iArr].notifyListeners(qTag,iArr, context);
                }
                ind++;
            }
        }

        //***************************************************************************
        // PUT THE RESULTS INTO THE int[] FOR MESSAGING
        //***************************************************************************
        int [] tagIds = null;
        // tagIds stays null when tags is null, and that null is what registerPanelTags receives; a
        // false return is only logged.
        if(tags != null)
        {
            tagIds = new int[tags.length];
            for(int i=0; i < tags.length; i++)
                tagIds[i] = tags[i].tagId;
        }

        //***************************************************************************
        // Now set up messaging
        //***************************************************************************
        if(!CgpCommManager.registerPanelTags(context,tagIds))
            CgpSystem.outputError("registerPanelTags("+context+")");
    }


    //******************************************************************
    // SECTION FOR SYSTEM MAIL SENDING
    //******************************************************************

    public native void repaintWindow(int windowHandle, int qid, int left, int top, int flags);

    /**
     * The postChange overloads pass a new tag value and its qid to the native side.
     */
    public static native void postChange(CgpIntTag tag,int value,int qid);

    public static native void postChange(CgpFloatTag tag,float value,int qid);

    public static native void postChange(CgpStringTag tag,String value,int index,int qid);

    public static native void postChange(CgpDiscreteTag tag,int value,int qid);

    /**
     * -1 until onPostByteArrayCompleted sees a non-empty message; dataSharingWriteEnabled returns
     * false while it is -1.
     */
    private static int KDSPDriverId = -1;

    public static final native void enableJavaDisplay(boolean enabled);


    /**
     * Queues the bytes for the given driver and connection and returns whether the request was
     * posted.
     */
    public static boolean writeBytes(int driverId, int connectionId, byte [] data)
    {
    	return CgpDataSharingInterface.postWriteBytesRequest(driverId, connectionId, data);
    }


    /**
     * Returns true only on a non-remote runtime after some driver has delivered a non-empty
     * byte-array message.
     */
    public static boolean dataSharingWriteEnabled() {
        if (CgpSystem.isRemoteRuntime())
            return false;
        if (KDSPDriverId==-1)
            return false;

        return true;
    }

    /**
     * Draws the windows in the order of their linked list; an exception is printed and the windows
     * after the failing one are not drawn in this pass.
     */
    protected void draw()
    {
    	try
        {
    		CgpWindow w = CgpWindow.getFirstWindow();
            // DRAW ALL THE WINDOWS
            while(w != null)
            {
                w.draw();
                w = w.getNextWindow();
            }
    	} catch (Exception e)
        {
    		System.out.println("Exception in CgpTagEventManager.draw() " + e);
            return;
    	}
    }


    /**
     * Same as writeBytes(data, false).
     */
    public static boolean writeBytes(byte [] data)
    {
        return writeBytes(data, false);
    }


    /**
     * On a remote runtime the bytes go to driver 0, connection 0; otherwise nothing is sent and
     * true is returned.
     */
    public static boolean writeBytes(byte [] data, boolean persist)
    {
        if (CgpSystem.isRemoteRuntime())
        {
            return writeBytes(0, 0, data);
        }
        else
        {
            return true;
        }
    }


    //******************************************************************
    // SECTION FOR TAG CHANGE MAIL RECEIVING
    //******************************************************************

    protected void onPostIntDataChangeMsg(int tagHandle,int data,int qid)
    {
        // The four data-change handlers share one pattern: look up the tag by handle, store the
        // value with its qid, then fire onDataChange; unknown handles are ignored and exceptions
        // are logged.
        try
        {
            CgpTag q = CgpTagDB.tagDB.getTag(tagHandle);
            if (q!=null)
            {
              q.setValue(data,qid);
              q.onDataChange(q,qid);
            }
        }
        catch (Exception e)
        {
            CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", errorHandle);
            CgpSystem.outputError("tag Handle:"+tagHandle+" :"+e.toString());
        }
    }


    protected void onPostFloatDataChangeMsg(int tagHandle,float data, int qid)
    {
        try
        {
            CgpTag q = CgpTagDB.tagDB.getTag(tagHandle);
            if (q!=null)
            {
                q.setValue(data, qid);
                q.onDataChange(q,qid);
            }
        }
        catch (Exception e)
        {
             CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", errorHandle);
             CgpSystem.outputError("tag Handle:"+tagHandle+" :"+e.toString());
        }

    }


    protected void onPostDiscreteDataChangeMsg(int tagHandle,boolean data, int qid)
    {
        try
        {
            CgpTag q = CgpTagDB.tagDB.getTag(tagHandle);
            if (q!=null)
            {
                // Discrete values are stored as ints, so true becomes 1 and false becomes 0.
                q.setValue(data?1:0, qid);
                q.onDataChange(q,qid);
            }
        }
        catch (Exception e)
        {
             CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", errorHandle);
             CgpSystem.outputError("tag Handle:"+tagHandle+" :"+e.toString());
        }

    }


    protected void onPostStringDataChangeMsg(int tagHandle,String data, int qid)
    {
        try
        {
            CgpTag q = CgpTagDB.tagDB.getTag(tagHandle);
            if (q!=null)
            {
                q.setValue(data,qid);
                q.onDataChange(q,qid);
            }
        }
        catch (Exception e)
        {
             CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", errorHandle);
             CgpSystem.outputError("tag Handle:"+tagHandle+" :"+e.toString());
        }

    }

    /**
     * Reassembles split messages: a packet with extra>0 is buffered; for example, three pieces
     * with extra 200, 100 and 0 are delivered as one message when the last piece arrives.
     */
    protected void onPostByteArrayDataMsg(int driverID,
                                          int connectID,
                                          int extra,
                                          int len,
                                          byte [] data)
    // driverID - which of the many drivers is sending this
    // connectID- which of the many connections on that driver is this talking to
    // len - length of the message
    // extra - amount extra to expect...if 0, then this IS the message
    // data  - data
    {
        // Extra can be only positive, if extra is greater than zero, then
        // NOT all data was sent, keep this request in memory.
        if (extra>0) {
        	// Still more data to come
    		CgpDataSharingPacketAssembler.addPacketData(driverID, connectID, data, extra);
        } else if (CgpDataSharingPacketAssembler.isCombinedPacket(driverID, connectID)) {
    		// Last of a number of piece meal packets; all data sent
        	byte []backup = null;	// This isn't used
    		// The final piece (extra 0) is appended before the combined buffer is read, so the
    		// delivered message includes it.
    		CgpDataSharingPacketAssembler.addPacketData(driverID, connectID, data, extra);
            // Nothing is delivered if the assembler returns null.
            byte [] storedData = CgpDataSharingPacketAssembler.getPacketData(driverID, connectID);
            if (storedData!=null)
                onPostByteArrayCompleted(driverID, connectID, storedData);
        } else {
        	// Normal packet
        	onPostByteArrayCompleted(driverID, connectID, data);
        }
    }


    /**
     * Called when a driver connection is reset; the data-logging link is dropped, and on a remote
     * runtime the recipe group is marked as disconnected.
     */
    protected void onPostByteArrayReset(int driverID,
                                        int connectID)
    {
        CgpDLCommunicationHelper.serverConnectionLostDisconnect(driverID, connectID);

        if (CgpSystem.isRemoteRuntime())
            CgpRemoteRecipeGroup.changeConnectionStatus(false);
    }


    /**
     * Byte 0 of data is the command; the rest, copied into adata, is the payload passed to the
     * handler for that command.
     */
    protected void onPostByteArrayCompleted(int driverID,
                                            int connectID,
                                            byte [] data)
    {
    	// An empty message is ignored and also leaves KDSPDriverId unchanged.
    	if (data.length == 0)
        	return;

    	// Records which driver last sent a message; dataSharingWriteEnabled depends on this.
    	KDSPDriverId = driverID;

    	byte [] adata = new byte[data.length-1];

	    System.arraycopy(data, 1, adata, 0, adata.length);

    	byte cmd = data[0];

        // Layout: a 2-byte big-endian count, then for each message a 2-byte big-endian length and
        // that many bytes. For example, 00 02 00 03 a b c 00 01 d holds two messages of 3 and 1
        // bytes.
        if(cmd == PACKED_WRITE_OBJECT) {
          int pos = 0;
          if(adata.length < 2)
            return;
          // Fewer than 2 payload bytes means no count can be read, so the message is dropped.
          int numMsgs = ((adata[pos++] & 0XFF) << 8) | (adata[pos++] & 0XFF);
          for(int j = 0; j < numMsgs; j++) {
            // A header or body that runs past the end stops the loop; messages already handled
            // remain handled.
            if(adata.length - pos < 2)
              break;
            int len = ((adata[pos++] & 0XFF) << 8) | (adata[pos++] & 0XFF);
            if(len > adata.length - pos)
              break;
            byte [] msg = new byte[len];
            System.arraycopy(adata, pos, msg, 0, len); pos += len;
            // Each inner message is dispatched recursively, so its own first byte selects its
            // handler, and it may be another packed message.
            onPostByteArrayCompleted(driverID, connectID, msg);
          }
          return;
        }

        // data[1] here is the same byte as adata[0]; a DATA_LOGGING_OBJECT subcommand means an
        // alarm update, anything else a connect request.
        if (cmd==ALARM_OBJECT)
        {
          if(data[1] == DATA_LOGGING_OBJECT)
            CgpAlarmGroupHelper.update(adata);
          else
            CgpAlarmGroupHelper.connectRequest(driverID, connectID, adata);
        }
        else if (cmd==REMOTE_ALARM_OBJECT)
            CgpRemoteTargetAlarmGroupHelper.processMessage(driverID, connectID, adata);
        else if (cmd==REMOTE_RECIPE_OBJECT)
        {
            // The remote runtime applies recipe updates; the other side serves them as requests.
            if (CgpSystem.isRemoteRuntime())
                CgpRemoteRecipeGroup.remoteUpdate(adata);
            else
                CgpBaseRecipeGroup.remoteRequest(driverID, connectID, adata);
        }
        else if (cmd==ERROR_LOG_OBJECT)
        {
            // Platform 2 applies error-log updates; other platforms treat the payload as a request
            // to answer.
            if (CgpSystem.isPlatform(2))
                CgpRemoteEventSystem.remoteUpdate(adata);
            else
                CgpEventSystem.remoteRequest(driverID, connectID, adata);
        }
        else if (cmd==PANEL_SNAPSHOT_OBJECT)
        {
            // Snapshots are used only on platform 2; elsewhere the message is ignored.
            if (CgpSystem.isPlatform(2))
                this.panelSynchroClient.pumpClientMsg(adata);


        }
        else if (cmd==SECURITY_OBJECT)
        {
            // The remote runtime receives a login reply; the other side receives a login request
            // and checks it.
            if (CgpSystem.isRemoteRuntime())
            {
                int pos = 0;
                // A 1-byte payload is the failure reply built further down (SECURITY_OBJECT, 0
                // with the command byte removed), so the login is processed with no user or group.
                if(adata.length == 1) {
                  System.out.println("BAD LOGIN");
                  CgpSecurityControl.securityControl.processLogin(null, null);
                  return;
                }
                // THE USER AND THE GROUP WAS PASSED IN HERE...LOGIN PASSED!!!!
                // STORE THEM HERE...


                CgpSecurityUser user = new CgpSecurityUser();
                // Each 4-byte field is read as big-endian; for example 00 00 01 02 gives 258.
                // Masking with ~0x00FFFFFF keeps only the top byte of the shifted value.
                user.ID = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                // The user's group id takes a single byte here, while the group record below has a
                // 4-byte ID.
                user.groupID = adata[pos++];
                // Strings are a 4-byte length followed by one byte per char, each masked to
                // 0..255.
                int nameLen = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                String name = "";
                for(int j = 0;j < nameLen; j++)
                  name = name + (char) (adata[pos++] & 0x000000FF);
                user.name = name;

                int passwordLen = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                String password = "";
                for(int j = 0;j < passwordLen; j++)
                  password = password + (char) (adata[pos++] & 0x000000FF);
                user.password = password;

                // Group record: 4-byte ID, length-prefixed name, 4-byte access level, then six
                // flag bytes in the order below.
                CgpSecurityGroup group = new CgpSecurityGroup();
                group.ID = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                int nameLength = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                String gName = "";
                for(int j = 0; j < nameLength; j++)
                  gName = gName + (char) (adata[pos++] & 0x000000FF);
                group.name = gName;

                group.accessLevel = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                // Each flag counts as true only when its byte is exactly 1.
                group.downloadAccess = adata[pos++] == 1;
                group.readAccess = adata[pos++] == 1;
                group.writeAccess = adata[pos++] == 1;
                group.deleteAccess = adata[pos++] == 1;
                group.eVReadAccess = adata[pos++] == 1;
                group.eVWriteAccess = adata[pos++] == 1;

                CgpSecurityControl.securityControl.processLogin(group, user);
            }
            else
            {
                // Request layout: a length-prefixed user name, then a length-prefixed password,
                // using the same encoding as the reply.
                int pos = 0;
                int passwordLen, nameLen;


                // AUTHORIZE THE USER
                nameLen = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                String name = "";
                for(int j = 0;j < nameLen; j++) {
                  char temp = (char) (adata[pos++] & 0x000000FF);
                  name = name + temp;
                }

                passwordLen = ((adata[pos++] << 24) & ~0x00FFFFFF) | ((adata[pos++] << 16) & 0x00FF0000) | ((adata[pos++] << 8) & 0x0000FF00) | (adata[pos++] & 0x000000FF);
                String password = "";
                for(int j = 0;j < passwordLen; j++) {
                  char temp = (char) (adata[pos++] & 0x000000FF);
                  password = password + temp;
                }

                // A failed check sends a 2-byte reply, which the remote side reads as a 1-byte
                // payload; a passed check logs the user in for this driver and connection.
                if(!CgpSecurityDB.securityDB.testHashedPassword(name, password)) {
                  byte [] message = new byte[2];
                  message[0] = SECURITY_OBJECT;
                  message[1] = (byte) 0;

                  writeBytes(driverID, connectID, message);

                }
                else {
                  // TELL THE SGRP DB THAT THIS USER HAS BEEN SUCCESSFULLY AUTHORIZED
                  CgpSecurityDB.loginWebGateUser(name, driverID, connectID);
                }
            }
        }
        else if (cmd==SECURITY_QUERY)
        {
          // TO HANDLE GET OPERATIONS
          StringBuffer command = new StringBuffer("HTTP:LoggedIn");

          // The buffer is read back after userCommand; if it is non-empty, its content is taken as
          // the name of the user to log in.
          CgpCommManager.userCommand(driverID, null, command);
          String nameStr = command.toString();
          if (nameStr.length()>0)
            CgpSecurityDB.loginWebGateUser(nameStr, driverID, connectID);
        }
        else if (cmd==DATA_LOGGING_OBJECT)
        {
          // No tag database yet means the request is dropped without a reply.
          if(CgpTagDB.tagDB == null) {
            return;
          }
          // The tag name starts at offset 1 of the payload; the tag's historian decides whether
          // the remote or the local service handles the request.
          String tagName = CgpAlarmGroupHelper.readStringFromBuffer(adata, 1);
            CgpTag tag = CgpTagDB.tagDB.getTag(tagName);
            if ((tag == null)||(tag.historian == null)){
                System.out.println("Unknown tag - historian - serviceRequest - "+tagName);
                return;
            }
        if(tag.historian.isRemoteHistorian()) {
          CgpRemoteHdaHistorian.serviceRequest(adata, driverID, connectID);
        }
            else {
              CgpHdaHistorian.serviceRequest(adata, driverID, connectID);
            }
        }
    }

  /**
   * On platform 2 the alarm and recipe links are re-attached first; the data-logging link is
   * reconnected on every platform.
   */
  protected void onPostByteArrayConnected(int driverID,
                                          int connectID) {
    if(CgpSystem.isPlatform(2)) {
      CgpAlarmGroupHelper.attachToServer();
      CgpRemoteRecipeGroup.changeConnectionStatus(true);
    }
    CgpDLCommunicationHelper.reconnectToServer(driverID,connectID);
  }


    /**
     * Returns false if the tag is unknown, if the write fails or if an exception is logged.
     */
    protected  boolean onWriteExtendedIntTagMsg(int tagHandle, int index, int value)
    {
        boolean handled=false;
        try
        {
            CgpTag q = CgpTagDB.tagDB.getTag(tagHandle);
            if (q!=null)
                handled=q.write(index, value);
        }
        catch (Exception e)
        {
            CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", errorHandle);
            CgpSystem.outputError("tag Handle:"+tagHandle+" :"+e.toString());
        }
        return handled;
    }

    /**
     * A null tag also fails the instanceof test, so an unknown handle reports a fatal error and
     * returns -1.
     */
    public int getExtendedIntTagValue(int tagHandle, int index)
    {
        CgpTag q = CgpTagDB.tagDB.getTag(tagHandle);
        if (!(q instanceof CgpExtendedIntTag))
        {
            CgpSystem.fatalError(this, "Invalid tag type.  Expecting ExtendedTag.");
            return -1;
        }

        return q.getIntValue(index);
    }

    /**
     * Fills the first empty slot; when all slots are full, the array grows by five and the
     * listener is stored in the new part.
     */
    public void registerBlockChangeListener(IgpBlockChangeListener igp)
    {
        boolean found = false;

        for (int i = 0; i < maxBlockListeners; i++)
        {
            if (blockChangeListener[i] == null)
            {
                //Put the listener in this spot and return
                this.blockChangeListener[i] = igp;
                found = true;
                break;
            }
        }
        if (!found)
        {
            IgpBlockChangeListener temp[] = new IgpBlockChangeListener[maxBlockListeners+5];
            System.arraycopy(blockChangeListener, 0, temp, 0, maxBlockListeners);
            temp[maxBlockListeners+1] = igp;
            blockChangeListener = temp;
            maxBlockListeners += 5;
        }
    }

    /**
     * Matches by reference and clears only the first match.
     */
    public void removeBlockChangeListener(IgpBlockChangeListener igp) {
    	for(int i = 0; i < maxBlockListeners; i++) {
    		if(this.blockChangeListener[i] == igp) {
    			synchronized(this) {
    				this.blockChangeListener[i] = null;
    				break;
    			}
    		}
    	}
    }


    /**
     * Slots are read under the same lock that removeBlockChangeListener uses to clear them.
     */
    protected void blockNotify()
    {
        if (blockChangeListener != null)
        {
            //Notify each one that the block changed
            for (int i = 0; i < maxBlockListeners; i++)
                synchronized(this) {
                    if (blockChangeListener[i] != null)
                        blockChangeListener[i].blockChanged();
                }
        }
    }

    // Re-notifies every array element of the given tag as changed
    protected void onNotifyChange(int tagHandle)
    {
        // Each element is notified from the last index down to 0, with the element index passed to
        // onDataChange.
        CgpTag q = CgpTagDB.tagDB.getTag(tagHandle);
        try
        {
            if (q!=null)
            {
                int arrSize = q.getArraySize();
                for (int i=arrSize-1; i>=0; i--)
                {
                    q.onDataChange(q, i);
                }
            }
        }
        catch (Exception e)
        {
             CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", errorHandle);
             CgpSystem.outputError("tag Handle:"+tagHandle+" :"+e.toString());
        }

    }

  /**
   * Returns the persistent context whatever c is.
   */
  public static int getContextID(int c) {
    return persistentContext;
  }
  public static int getPersistentContext() {
    return persistentContext;
  }

  public void setAnyHDATags(boolean anyHDATags) {
      CgpTagEventManager.anyHDATags = anyHDATags;
  }
  public boolean getAnyHDATags() {
      return anyHDATags;
  }
  /**
   * Set true at the end of the constructor and false by terminate.
   */
  public static boolean isRunning = false;

}
