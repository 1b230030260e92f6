/*
 * Polls a CgpVideo device, mirrors its state into tags, and caches fourteen display, playback and
 * intercom attributes as raw values and percentages. The owner calls execute repeatedly; each pass
 * reads the hardware status word, turns it into AVSTATUS bits on the status tag, updates the
 * capture tags and play position, and passes any hardware error code to setError, which maps it
 * onto AVERR_BT bits in the error tag. Attribute changes go from setAttribValue or
 * setAttribPercent into doAttrAction, which writes them to the device, and refreshAttrib reads
 * device values back through the same path.
 */
package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;

public class VideoCtrlScript extends CgpScript
{
	/**
	 * Each index selects a slot in the four attribute arrays and, as 1 << index, a bit in the
	 * doAttrAction mask.
	 */
	public static final int
		TOTAL_ATTRIDX = 14,
		ATTRIDX_RTVBRIGHT = 0,	// 实时视频显示亮度属性
		ATTRIDX_RTVCONTRAST = 1,	// 实时视频显示对比度属性
		ATTRIDX_RTVHUE = 2,		// 实时视频显示色度属性
		ATTRIDX_RTVSHARP = 3,	// 实时视频锐度属性
		ATTRIDX_MPGBRIGHT = 4,	// 录像视频显示亮度属性
		ATTRIDX_MPGCONTRAST = 5,	// 录像视频显示对比度属性
		ATTRIDX_MPGHUE = 6,		// 录像视频显示色度属性
		ATTRIDX_REPMODE = 7,		// 录像重复播放属性
		ATTRIDX_PLAYPOS = 8,		// 录像回放进度属性
		ATTRIDX_PLAYSPEED = 9,	// 录像回放速度属性
		ATTRIDX_PLAYVOLUME = 10,	// 录像回放声音属性
		ATTRIDX_SNDLOOP = 11,	// 对讲设备播放录象机声音属性
		ATTRIDX_MICGAIN = 12,	// 对讲设备播放麦克风增益属性
		ATTRIDX_ADCGAIN = 13;	// 对讲设备输入信号电平属性

	public static final int
		MAINTENANCE_ERROR = 100;	// 厂家维护错误

	/**
	 * Bits that setError ORs into tagRecError; several can be set at once because each write adds
	 * to the tag's existing value.
	 */
	public static final int
		AVERR_BT_NOCFCARD = 0x1,		// 磁盘错误位，存储介质尚未插入
		AVERR_BT_HATCHOPEN = 0x2,	// 磁盘错误位，存储介质插槽盖子已打开
		AVERR_BT_NOSPACE = 0x4,		// 磁盘错误位，存储介质空间不足
		AVERR_BT_DISKERR = 0x8,		// 磁盘错误位，读写错误
		AVERR_BT_DELETEF = 0x10,	// 磁盘错误位，删除文件错误
		AVERR_BT_FILENUM = 0x20,	// 磁盘错误位，存储介质文件个数超过最多文件数
		AVERR_BT_OPERATION = 0x40,	// 磁盘错误位，操作错误
		AVERR_BT_RSVD = 0x80,		// 磁盘错误位，录像磁盘保留位
		AVERR_BT_COMMAND = 0x100;	// 磁盘错误位，传递的视频命令错误

	/**
	 * Bits written to tagRecStatus; play can be combined with one of pause, fast forward or
	 * rewind.
	 */
	public static final int
		AVSTATUS_IDLE = 0x1,		// 空闲状态
		AVSTATUS_ERROR = 0x2,	// 错误状态
		AVSTATUS_RECORD = 0x4,	// 录像状态
		AVSTATUS_PLAY = 0x8,	// 播放状态
		AVSTATUS_PAUSE = 0x10,	// 暂停状态
		AVSTATUS_FAST_FORWARD = 0x20,	// 快进状态
		AVSTATUS_REWIND = 0x40;	// 快退状态

	/**
	 * Failures are negative, success is 0, and the positive playback codes map to no error bit in
	 * setError.
	 */
	public static final int
		AVERR_SUCCEED = 0,		// 成功
		AVERR_INIT = -1,		// 初始化未完成
		AVERR_STATE = -2,		// 状态错误
		AVERR_SUPPORT = -3,		// 不支持
		AVERR_BUSY = -4,		// 忙
		AVERR_MEM = -5,			// 内存错误
		AVERR_STREAM = -6,		// 流错误
		AVERR_PARAM = -7,		// 内部参数错误
		AVERR_HARDWARE = -10,	// 硬件错误
		AVERR_HREF_TMO = -11,	// href信号超时
		AVERR_HWEF_TMO = -12,	// hwef信号超时
		AVERR_UF_TMO = -13,		// uf信号超时
		AVERR_DMA_TMO = -14,		// dma信号超时
		AVERR_OPTION = -15,		// 选项错误
		AVERR_DEVREMOVED = -16,		// 设备被移走
		AVERR_VOLHEAD = -18,			// 检测到卷头错误
		AVERR_LOSTFRAME = -19,		// 丢帧
		AVERR_READFILE = -20,		// 读文件错误
		AVERR_WRITEFILE = -21,		// 写文件错误
		AVERR_DELETEFILE = -22,		// 删文件错误
		AVERR_OPENFILE = -23,		// 开文件错误
		AVERR_NOCFCARD = -24,		// 视频存储介质尚未初始化成功
		AVERR_HATCHOPEN = -25,		// 视频存储介质插槽已打开
		AVERR_CFFORMAT = -26,		// 存储介质格式化错误
		AVERR_DISKSPACE = -27,		// 存储介质磁盘空间不足
		AVERR_CFMOUNT = -28,		// 存储介质无法挂载
		AVERR_WRONGDISK = -29,		// 存储介质视频文件错误
		AVERR_NODATA	= 1,	// 回放过程中已经没有数据了
		AVERR_DATAEND	= 2,	// 回放过程中未到EOF标记就已经没有数据了
		AVERR_FILEEOF	= 3;	// 回放过程中已经读到EOF标记了
	////////////////////////////////////////////////////////////////////////////////////
	private CgpVideo vd;
	/**
	 * tagRecStatus receives AVSTATUS bits and tagRecError accumulates AVERR_BT bits; tagRecCtrl is
	 * only compared in onDataChange.
	 */
	private CgpTag tagRecCtrl, tagRecStatus, tagRecError;
	/**
	 * Optional; execute keeps their 0x100 bit in step with the hardware capture bits, and null
	 * skips that update.
	 */
	private CgpTag tagLiveCaptureStatus = null, tagPlayCaptureStatus = null;

	private int totalFrames;
	/**
	 * Parallel arrays indexed by ATTRIDX; mins and maxes bound what setAttribValue accepts and set
	 * the percent scale.
	 */
	private int [] attrValues, attrPercents, attrMins, attrMaxs;

	private int nVdStatus = 0;

	/**
	 * While true, execute copies the device's frame position into the PLAYPOS slot.
	 */
	private boolean bCounterOn = false;
	/**
	 * -1 never equals a real status, so it forces the next write in execute.
	 */
	private int lastStatus = -1;

	//////////////////////////////////////////////////////////////////////////////

	public int getStatus(){ return nVdStatus; }
	public void resetStatus(){ nVdStatus = 0; }

	public void setLiveCaptureTag( CgpTag tagLiveCaptureStatus ){
		this.tagLiveCaptureStatus = tagLiveCaptureStatus;
	}
	public void setPlayCaptureTag( CgpTag tagPlayCaptureStatus ){
		this.tagPlayCaptureStatus = tagPlayCaptureStatus;
	}

	/**
	 * Reads each attribute with the selector doAttrAction uses plus 0x80 and stores it through
	 * setAttribValue, which drops a value outside min–max and otherwise writes it back to the
	 * device; index -1 refreshes all of them. PLAYPOS has no branch here, so only startCounter and
	 * execute change it.
	 */
	public void refreshAttrib(int index) {
		if ( !vd.isInited() )
			return;
		if ( index == -1 || index == ATTRIDX_RTVBRIGHT )
			setAttribValue( ATTRIDX_RTVBRIGHT, vd.setDisplayAttr(0, 0x81, 0) );
		if ( index == -1 || index == ATTRIDX_RTVCONTRAST )
			setAttribValue( ATTRIDX_RTVCONTRAST, vd.setDisplayAttr(0, 0x80, 0) );
		if ( index == -1 || index == ATTRIDX_RTVHUE )
			setAttribValue( ATTRIDX_RTVHUE, vd.setDisplayAttr(0, 0x82, 0) );
		if ( index == -1 || index == ATTRIDX_RTVSHARP )
			setAttribValue( ATTRIDX_RTVSHARP, vd.videoCtrl(0x4, 0x83, 0) );
		if ( index == -1 || index == ATTRIDX_MPGBRIGHT )
			setAttribValue( ATTRIDX_MPGBRIGHT, vd.setDisplayAttr(1, 0x81, 0) );
		if ( index == -1 || index == ATTRIDX_MPGCONTRAST )
			setAttribValue( ATTRIDX_MPGCONTRAST, vd.setDisplayAttr(1, 0x80, 0) );
		if ( index == -1 || index == ATTRIDX_MPGHUE )
			setAttribValue( ATTRIDX_MPGHUE, vd.setDisplayAttr(1, 0x82, 0) );
		if ( index == -1 || index == ATTRIDX_REPMODE )
			setAttribValue( ATTRIDX_REPMODE, vd.videoCtrl(0, 0x88, 0) );
		if ( index == -1 || index == ATTRIDX_PLAYSPEED )
			setAttribValue( ATTRIDX_PLAYSPEED, vd.videoCtrl(0, 0x85, 0) );
		if ( index == -1 || index == ATTRIDX_PLAYVOLUME )
			setAttribValue( ATTRIDX_PLAYVOLUME, vd.videoCtrl(0, 0x86, 0) );
		if ( index == -1 || index == ATTRIDX_SNDLOOP )
			setAttribValue( ATTRIDX_SNDLOOP, vd.videoCtrl(0x1, 0x81, 0) );
		if ( index == -1 || index == ATTRIDX_MICGAIN )
			setAttribValue( ATTRIDX_MICGAIN, vd.videoCtrl(0x1, 0x83, 0) );
		if ( index == -1 || index == ATTRIDX_ADCGAIN )
			setAttribValue( ATTRIDX_ADCGAIN, vd.videoCtrl(0x1, 0x82, 0) );
	}

	/**
	 * Sends the cached value of each attribute whose bit is set, e.g. 0x101 writes live brightness
	 * (bit 0) and play position (bit 8). Values are sent as stored, with no range check, and call
	 * results are ignored.
	 */
	public void doAttrAction(int actionMask) {
		if ( actionMask == 0 )
			return;
		if ( (actionMask & (1 << ATTRIDX_RTVBRIGHT)) != 0 ){
			int value = attrValues[ATTRIDX_RTVBRIGHT];
			vd.setDisplayAttr(0, 0x1, value);
		}
		if ( (actionMask & (1 << ATTRIDX_RTVCONTRAST)) != 0 ){
			int value = attrValues[ATTRIDX_RTVCONTRAST];
			vd.setDisplayAttr(0, 0x0, value);
		}
		if ( (actionMask & (1 << ATTRIDX_RTVHUE)) != 0 ){
			int value = attrValues[ATTRIDX_RTVHUE];
			vd.setDisplayAttr(0, 0x2, value);
		}
		if ( (actionMask & (1 << ATTRIDX_RTVSHARP)) != 0 ){
			int value = attrValues[ATTRIDX_RTVSHARP];
			vd.videoCtrl(0x4, 0x3, value);
		}
		if ( (actionMask & (1 << ATTRIDX_MPGBRIGHT)) != 0 ){
			int value = attrValues[ATTRIDX_MPGBRIGHT];
			vd.setDisplayAttr(1, 0x1, value);
		}
		if ( (actionMask & (1 << ATTRIDX_MPGCONTRAST)) != 0 ){
			int value = attrValues[ATTRIDX_MPGCONTRAST];
			vd.setDisplayAttr(1, 0x0, value);
		}
		if ( (actionMask & (1 << ATTRIDX_MPGHUE)) != 0 ){
			int value = attrValues[ATTRIDX_MPGHUE];
			vd.setDisplayAttr(1, 0x2, value);
		}
		if ( (actionMask & (1 << ATTRIDX_REPMODE)) != 0 ){
			int value = attrValues[ATTRIDX_REPMODE];
			vd.videoCtrl(0, 0x8, value);
		}
		if ( (actionMask & (1 << ATTRIDX_PLAYPOS)) != 0 ){
			int value = attrValues[ATTRIDX_PLAYPOS];
			// The status is read at the moment of the request, so a seek asked for while not
			// playing is dropped, not deferred.
			int status = vd.videoCtrl(0x3, 0xffffffff, 0);
			// only seek while the hardware is playing
			if ( (status & 0x20) != 0 )
				vd.videoCtrl(0, 0x9, value);
		}
		if ( (actionMask & (1 << ATTRIDX_PLAYSPEED)) != 0 ){
			int value = attrValues[ATTRIDX_PLAYSPEED];
			vd.videoCtrl(0, 0x5, value);
		}
		if ( (actionMask & (1 << ATTRIDX_PLAYVOLUME)) != 0 ){
			int value = attrValues[ATTRIDX_PLAYVOLUME];
			vd.videoCtrl(0, 0x6, value);
		}
		if ( (actionMask & (1 << ATTRIDX_SNDLOOP)) != 0 ){
			// Only the low bit is sent: any odd cached value sends 1, any even value 0.
			int value = attrValues[ATTRIDX_SNDLOOP] & 0x1;
			vd.videoCtrl(0x1, 0x1, value);
		}
		if ( (actionMask & (1 << ATTRIDX_MICGAIN)) != 0 ){
			int value = attrValues[ATTRIDX_MICGAIN];
			vd.videoCtrl(0x1, 0x3, value);
		}
		if ( (actionMask & (1 << ATTRIDX_ADCGAIN)) != 0 ){
			int value = attrValues[ATTRIDX_ADCGAIN];
			vd.videoCtrl(0x1, 0x2, value);
		}
	}

	/**
	 * Returns true for every tag and quality without calling the device.
	 */
	public boolean onDataChange(CgpTag t, int quality)
	{
		if ( vd.isInited() ){
			if ( t == tagRecCtrl ){
			}
		}
		return true;
	}

	/**
	 * The flag is set even when vd is not initialised; otherwise the total frame count becomes
	 * PLAYPOS's maximum, so setAttribValue can accept positions up to it, and the position
	 * restarts at 0.
	 */
	public void startCounter(){
		bCounterOn = true;
		if ( vd.isInited() ){
			totalFrames = vd.videoCtrl(0x2, 0x1, 0);
			attrMaxs[ATTRIDX_PLAYPOS] = totalFrames;
			attrValues[ATTRIDX_PLAYPOS] = 0;
			attrPercents[ATTRIDX_PLAYPOS] = 0;
		}
	}
	public void stopCounter(){
		bCounterOn = false;
	}

	/**
	 * The error bit carried over from the tag keeps an earlier error visible until the tag is
	 * cleared elsewhere.
	 */
	public void execute() {
		if ( vd.isInited() ){
			// keep only the error bit of the current status
			int putStatus = tagRecStatus.getIntValue() & AVSTATUS_ERROR;
			int hardStatus = vd.videoCtrl(0x3, 0xffffffff, 0);
			// While playing or recording with the counter on, the position is stored directly,
			// bypassing the range check, percent and doAttrAction.
			if ( ((hardStatus & 0x30) != 0) && bCounterOn )
				attrValues[ATTRIDX_PLAYPOS] = vd.videoCtrl(0x2, 0, 0);
			nVdStatus = hardStatus;
			// hardware playing
			if ( (hardStatus & 0x20) != 0 ){
				putStatus |= AVSTATUS_PLAY;
				// Bits 8–11 pick the play sub-state: hardStatus 0x220 gives 2, so putStatus
				// becomes PLAY|PAUSE = 0x18; other values add nothing.
				switch ( (hardStatus & 0xf00) >> 8 ){
				case 0x2:
					putStatus |= AVSTATUS_PAUSE;
				    break;
				case 0x4:
					putStatus |= AVSTATUS_FAST_FORWARD;
				    break;
				case 0x8:
					putStatus |= AVSTATUS_REWIND;
				    break;
				}
			}
			// hardware recording
			if ( (hardStatus & 0x10) != 0 )
				putStatus |= AVSTATUS_RECORD;
			// Both error sources call setError, which itself writes the status tag, so the full
			// status is always rewritten below after either of them.
			if ( (hardStatus & 0x1) != 0 ){
				// Bits 0x1 and 0x2 each have their own error code, fetched with 0 or 1 as the
				// second argument.
				int errCode = vd.videoCtrl(0x3, 0, 0);
				putStatus |= AVSTATUS_ERROR;
				setError(errCode);
			}
			if ( (hardStatus & 0x2) != 0 ){
				int errCode = vd.videoCtrl(0x3, 1, 0);
				putStatus |= AVSTATUS_ERROR;
				setError(errCode);
			}
			// setError resets lastStatus, so its own status write is always replaced here on the
			// same pass.
			if( lastStatus != putStatus )
			{
				tagRecStatus.write( putStatus, 0 );
				lastStatus = putStatus;
			}
			// Capture tags are rewritten every pass, changing only bit 0x100; hardware bit 0x2000
			// drives the play tag and 0x1000 the live tag.
			if( null != tagPlayCaptureStatus )
			{
				int status = tagPlayCaptureStatus.getIntValue( 0 );
				if( (hardStatus & 0x2000)!=0 )
				{
					status |= 0x100;
				}
				else
				{
					status &= ~0x100;
				}
				tagPlayCaptureStatus.write( status, 0 );
			}
			if( null != tagLiveCaptureStatus )
			{
				int status = tagLiveCaptureStatus.getIntValue( 0 );
				if( (hardStatus & 0x1000)!=0 )
				{
					status |= 0x100;
				}
				else
				{
					status &= ~0x100;
				}
				tagLiveCaptureStatus.write( status, 0 );
			}
		}
	}

	/**
	 * Switching on -errCode against negated constants matches errCode itself: -7 (AVERR_PARAM)
	 * gives 7, matching case -AVERR_PARAM, so AVERR_BT_COMMAND is set. Success, AVERR_INIT, the
	 * positive playback codes and unknown codes map to 0. Returns the bit mask, not errCode.
	 */
	public synchronized int setError(int errCode) {
	  	int putError = 0;

	    switch ( -errCode ){
	    case -AVERR_SUPPORT:
	    case -AVERR_STREAM:
	    case -AVERR_PARAM:
	    case -AVERR_HARDWARE:
	    case -AVERR_HREF_TMO:
	    case -AVERR_HWEF_TMO:
	    case -AVERR_UF_TMO:
	    case -AVERR_DMA_TMO:
	    case -AVERR_OPTION:
	    case -AVERR_VOLHEAD:
	    case -AVERR_LOSTFRAME:
			{
				putError |= AVERR_BT_COMMAND;
	     	}
	    	break;
	    case -AVERR_STATE:
		case -AVERR_BUSY:
		case -AVERR_DEVREMOVED:
			{
				putError |= AVERR_BT_OPERATION;
		    }
		    break;
		case -AVERR_MEM:
			{
				putError |= AVERR_BT_NOSPACE;
		    }
		    break;
		case -AVERR_READFILE:
		case -AVERR_WRITEFILE:
		case -AVERR_OPENFILE:
		case -AVERR_CFFORMAT:
	    	{
		    	putError |= AVERR_BT_DISKERR;
		    }
		    break;
		case -AVERR_NOCFCARD:
		case -AVERR_CFMOUNT:
			{
	    		putError |= AVERR_BT_NOCFCARD;
		    }
		    break;
		case -AVERR_HATCHOPEN:
			{
		    	putError |= AVERR_BT_HATCHOPEN;
	    	}
	    	break;
		case -AVERR_DELETEFILE:
	    	{
		  		putError |= AVERR_BT_DELETEF;
		    }
		    break;
		case -AVERR_WRONGDISK:
			{
		    	putError |= AVERR_BT_DISKERR;
		  	}
			break;
		case -AVERR_DISKSPACE:
			{	
		  		putError |= AVERR_BT_NOSPACE;
	    	}
		    break;
	 	// Matches errCode 100; reports through CgpSystem before flagging an operation error.
	 	case -MAINTENANCE_ERROR:
			{	
 		  		CgpSystem.setError( "MAINTENANCE_OUTPUT_ERROR", 
		  						CgpSystem.configureErrorHandling( "KAOScore.txt" ) );
				CgpSystem.outputError( " " );
		  		putError |= AVERR_BT_OPERATION;
	      	}
		    break;
		default:
			break;
	  	}
	  	// A mapped bit is ORed into the error tag, so bits accumulate until it is cleared, and the
	  	// status tag becomes AVSTATUS_ERROR alone; an unmapped code writes 0 to the status tag.
	  	if( 0 != putError )
	  	{
			tagRecError.write(putError|tagRecError.getIntValue(0), 0);
			tagRecStatus.write(AVSTATUS_ERROR, 0);
	  	}
	  	else
	  	{
			tagRecStatus.write(0, 0);
		}
		// The status tag was just written, so execute must write its full status again.
		lastStatus = -1;
		return putError;
	}

	////////////////////////////////////////////////////////////////////////////////////
	public int getTotalFrames(){ return totalFrames; }

	/**
	 * An index out of range returns 0, the same as a stored 0.
	 */
	public int getAttribValue(int a) {
		if ( a < 0 || a >= attrValues.length )
			return 0;
		return attrValues[a];
	}

	public int getAttribPercent(int a) {
		if ( a < 0 || a >= attrValues.length )
			return 0;
		return attrPercents[a];
	}

	/**
	 * An index or value out of range changes nothing. The value is stored before the zero-range
	 * test, so an attribute whose max equals its min keeps it but gets no percent and no device
	 * write. Example: brightness 9 over range 15 gives (int)(9/15*100) = 60 before the device
	 * write.
	 */
	public void setAttribValue(int a, int v) {
		if ( a < 0 || a >= attrValues.length )
			return;
		if ( v < attrMins[a] || v > attrMaxs[a] )
			return;
		attrValues[a] = v;
		int range = attrMaxs[a] - attrMins[a];
		if ( range == 0 )
			return;
		attrPercents[a] = (int)((float)v / (float)range * 100);
		doAttrAction(1 << a);
	}

	/**
	 * Truncates: 50 percent over range 15 gives 0 + (int)7.5 = 7, while the stored percent stays
	 * 50 although setAttribValue would derive 46 from 7. A zero range still stores min and writes
	 * it to the device.
	 */
	public void setAttribPercent(int a, int p) {
		if ( a < 0 || a >= attrValues.length )
			return;
		if ( p < 0 || p > 100 )
			return;
		attrPercents[a] = p;
		int range = attrMaxs[a] - attrMins[a];
		attrValues[a] = attrMins[a] + (int)((float)p / 100 * range);
		doAttrAction(1 << a);
	}

	////////////////////////////////////////////////////////////////////////////////////
	private final void setMinsAndMaxs(){
		// Every minimum is 0; attributes with max 0 accept only 0 through setAttribValue until
		// startCounter raises PLAYPOS's max.
		attrMins = new int[TOTAL_ATTRIDX];
		attrMaxs = new int[TOTAL_ATTRIDX];
		attrMins[ATTRIDX_RTVBRIGHT] = 0;
		attrMins[ATTRIDX_RTVCONTRAST] = 0;
		attrMins[ATTRIDX_RTVHUE] = 0;
		attrMins[ATTRIDX_RTVSHARP] = 0;
		attrMins[ATTRIDX_MPGBRIGHT] = 0;
		attrMins[ATTRIDX_MPGCONTRAST] = 0;
		attrMins[ATTRIDX_MPGHUE] = 0;
		attrMins[ATTRIDX_REPMODE] = 0;
		attrMins[ATTRIDX_PLAYPOS] = 0;
		attrMins[ATTRIDX_PLAYSPEED] = 0;
		attrMins[ATTRIDX_PLAYVOLUME] = 0;
		attrMins[ATTRIDX_SNDLOOP] = 0;
		attrMins[ATTRIDX_MICGAIN] = 0;
		attrMins[ATTRIDX_ADCGAIN] = 0;
		attrMaxs[ATTRIDX_RTVBRIGHT] = 0xf;
		attrMaxs[ATTRIDX_RTVCONTRAST] = 0xf;
		attrMaxs[ATTRIDX_RTVHUE] = 0xf;
		attrMaxs[ATTRIDX_RTVSHARP] = 0xf;
		attrMaxs[ATTRIDX_MPGBRIGHT] = 0xf;
		attrMaxs[ATTRIDX_MPGCONTRAST] = 0xf;
		attrMaxs[ATTRIDX_MPGHUE] = 0xf;
		attrMaxs[ATTRIDX_REPMODE] = 0x0;
		attrMaxs[ATTRIDX_PLAYPOS] = 0x0;
		attrMaxs[ATTRIDX_PLAYSPEED] = 0x0;
		attrMaxs[ATTRIDX_PLAYVOLUME] = 0xf;
		attrMaxs[ATTRIDX_SNDLOOP] = 0x0;
		attrMaxs[ATTRIDX_MICGAIN] = 0x0;
		attrMaxs[ATTRIDX_ADCGAIN] = 0x0;
	}

	////////////////////////////////////////////////////////////////////////////////////
	public VideoCtrlScript(CgpVideo vd, CgpTag tagRecCtrl, CgpTag tagRecStatus, CgpTag tagRecError){
		// Values and percents start at 0 for every attribute.
		attrValues = new int[TOTAL_ATTRIDX];
		attrPercents = new int[TOTAL_ATTRIDX];
		this.vd = vd;
		this.tagRecCtrl = tagRecCtrl;
		this.tagRecStatus = tagRecStatus;
		this.tagRecError = tagRecError;
		setMinsAndMaxs();
	}
}
