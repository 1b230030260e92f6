package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.util.io.CgpFileGenerator;

////////////////////////////////////////////////////////////////////////////
// provides methods to control the video system - live view and recording
////////////////////////////////////////////////////////////////////////////
public class CgpVideoControl implements IgpDataChangeListener {
	/**
	 * Handle used by onDataChange to report CFCARD_FULL.
	 */
	private static byte errorHandle = 0;
	static {
		errorHandle = CgpSystem.configureErrorHandling("CFCard.txt");
	}

	public static CgpVideoControl videoControl;
	public CgpTag recordControlTag;
	public CgpTag recordStatusTag;
	public CgpTag recordErrorTag;
	public CgpTag recordFileNoTag;
	private CgpFileGenerator recordFileGenerator;
	public int recordToBufferSeconds;

	////////////////////////////////////////////////////////////////////////////
	// Pass in the tags of the Video Recording Controls Group and the
	// FileGenerator for the recording file name.
	//
	// recordControlTag: 0 stops, 1 starts recording, 2 flushes the buffer.
	// recordToBufferSeconds: If greater than zero, record to the circular
	//					buffer with this duration.
	////////////////////////////////////////////////////////////////////////////

	public void setRecordControls(CgpTag recordControlTag, CgpTag recordStatusTag, CgpTag recordErrorTag, CgpTag recordFileNoTag, CgpFileGenerator recordFileGenerator, int recordToBufferSeconds) {
		// Does nothing unless the static videoControl has been assigned.
		if (videoControl == null) return;
		this.recordControlTag = recordControlTag;
		this.recordStatusTag = recordStatusTag;
		this.recordErrorTag = recordErrorTag;
		this.recordFileNoTag = recordFileNoTag;
		this.recordFileGenerator = recordFileGenerator;
		this.recordToBufferSeconds = recordToBufferSeconds;
		if (CgpSystem.isPlatform(1))
		{
			this.recordControlTag.addEventListener(this, 0, 0);
			this.recordStatusTag.addEventListener(this, 0, 0);
			this.recordErrorTag.addEventListener(this, 0, 0);
		}

		CgpVideo video = CgpVideo.getObj(0);
		// Initialises the video device on demand before attaching the control script at rate 100.
		if (!video.isInited())
			video.init(-1);
		video.enableCtrlScript(100, recordControlTag, recordStatusTag, recordErrorTag);
	}

	////////////////////////////////////////////////////////////////////////////
	// Returns the current filename of the video record file.
	////////////////////////////////////////////////////////////////////////////
	public String getRecordFileName() { return recordFileGenerator.getCurrentFilename(false, true); }

	public void init() {
	}

	public void onQualityChange(boolean buffer) {
	}

	////////////////////////////////////////////////////////////////////////////
	// onDataChange() stops recording when an error occurs.
	////////////////////////////////////////////////////////////////////////////
	public boolean onDataChange(CgpTag tag, int reason) {
		if (tag == ((CgpTag)(CgpTagDB._Maintenance))) {
//Stop recording when Maintenance begins
			if (tag.getIntValue() == 1) {
				CgpVideo video = CgpVideo.getObj(0);
				VideoInst instance = new VideoInst(0, 0);
				// getCtrlScript assumes enableCtrlScript has run; status bit VSBIT_RECORDING means
				// a recording is active.
				if ((video.getCtrlScript().getStatus() & CgpVideo.VSBIT_RECORDING) == CgpVideo.VSBIT_RECORDING)
					instance.stop();
			}
		} else if ((tag == recordErrorTag) || (tag == recordStatusTag)) { // Check for Card-Full
			int ErrorFlag = recordErrorTag.getIntValue();
			int RecordBits = recordStatusTag.getIntValue();
			// Card full is reported once: the status write below clears bit 0x4, so the condition
			// fails on the next change.
			if (((RecordBits & 0x2) == 0x2) && ((RecordBits & 0x4) == 0x4) && ((ErrorFlag & 0x4) == 0x4)) {
				recordStatusTag.write(RecordBits & ~0x4);
				CgpSystem.setError("CFCARD_FULL", errorHandle);
				CgpSystem.outputError(" ");
			}
		} else if (tag == recordControlTag) { // start or stop video recording as required
			int nCtrl = tag.getIntValue();
			CgpVideo video = CgpVideo.getObj(0);
			VideoInst instance = new VideoInst(0, 0);

			if ((nCtrl == 0))          // stop recording, if required
			{
				if (video.isInited() && (video.getCtrlScript().getStatus() & CgpVideo.VSBIT_RECORDING) == CgpVideo.VSBIT_RECORDING)
				{
					instance.stop();
				}
			} else if  ((nCtrl == 1))        // start recording, if required
			{
				if (video.isInited()) {
					if ((video.getCtrlScript().getStatus() & CgpVideo.VSBIT_RECORDING) == CgpVideo.VSBIT_RECORDING) {
						// Start is ignored while a recording is already running.
						return false;
					}
					String fileName = getRecordFileName();
					if ((fileName == null) || (fileName.equals(""))) {
						// With no file name the status tag gets 2 and no recording starts.
						recordStatusTag.write(2);
						return false;
					}
					instance.setRecordFileName(CgpSystem.getProjectDataFilePath("Video") + fileName);
					if (recordToBufferSeconds > 0) {
						instance.setUseCircularBuf(true);
						instance.setDuration(videoControl.recordToBufferSeconds);
					}
					// The live device is enabled before recording starts.
					video.enableDev(CgpVideo.DEV_LIVE, true);
					instance.record();
				}
			}
			else if (nCtrl == 2)     //Flush CircularBuffer to a Video File, if required
			{
				if (video.isInited())
					instance.flushCircularBuffer();
			}
			return true;
		}
		return false;
	}

	public CgpVideoControl() {
		if (CgpSystem.isPlatform(1))
			((CgpTag)(CgpTagDB._Maintenance)).addEventListener(this, 0, 0);
	}
}
