package raldera.macroobjects;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;


/**
 * The alarm block class. By adding any number of alarm engines, and
 * outputs this class will create the required printouts when a trigger is
 * received. Only one output thread runs at a time.
 * The destination List and the Alarm engine List are treated as parallel arrays
 * that grow by 10 entries whenever they are full.
 */
public class CgpAlarmBlockOp implements IgpAlarmListener, IgpDataChangeListener
	, Runnable
{
/**
 * reset modes 
 */ 
public static final int RESET_NONE = 0x00;
/**
* The constant RESET_STATUS_WHEN_CONTROL_RESET.
 * Reset the status information of the output when control value goes back to 0
 */
public static final int RESET_STATUS_WHEN_CONTROL_RESET = 0x01;
/**
 * The constant RESET_CONTROL_WHEN_FINISHED
 * Reset the control tag when the output is finished
 */
public static final int RESET_CONTROL_WHEN_FINISHED = 0x02;


public static final int MAINTENANCE_MODE_ERROR = 0x40;

	
	private int arraySize;
	private int nextArray;
	private IgpBlockOutput[] output;
	private IgpColumnFormatter[] formatter;
	private CgpAlarmFormatter[] alarmFormatter;
	private IgpAlarmUnitComponent[] alarmContainer;
	private int	rowCount;
	
	private IgpBlockOutput currentOutput;
	private IgpColumnFormatter currentFormatter;
	private CgpAlarmFormatter currentAlarmFormatter;
	private IgpAlarmUnitComponent currentAlarmContainer;
	
	private CgpTag controlTag;
	private int resetTrigger = RESET_NONE;
	
	private int languageToUse[]; // this will store the language currently used
	private int currentLanguageToUse; // this is a temp value that will get the language to use for the block
	private int controlValue; // this will store the control value for the trigger tag
	private int lastControlValue = -1; // the control value seen at the previous data change
	private int runControlValue; // the control value that started the current output thread
	private int displayMode; // the snapshot mode used for the current output
	private boolean running = false;
	private byte errorHandle; // Handle to access the errors

	public void add
	(
		IgpAlarmUnitComponent alarmGroup,
		CgpAlarmFormatter	alarmForm,
		IgpColumnFormatter	form,
		IgpBlockOutput	out 
	)
	{
		int i;
		
		// The four component arrays and languageToUse are parallel: index i in each belongs to the
		// same add call. When all slots are used, every array grows by 10. For example, the 11th
		// add raises arraySize from 10 to 20 and copies the first 10 entries.
		if (nextArray>=arraySize)
		{
			arraySize+=10;
		
			IgpBlockOutput[] tempOut= new IgpBlockOutput[arraySize];
			IgpColumnFormatter[] tempFormatter = new IgpColumnFormatter[arraySize];
			CgpAlarmFormatter[] tempAlarmFormatter = new CgpAlarmFormatter[arraySize];
			IgpAlarmUnitComponent[] tempAlarmComponent = new IgpAlarmUnitComponent[arraySize];
			int[] tempLanguageToUse = new int[arraySize];
			  
			// arraySize-10 is the old capacity, so this copies every existing entry and leaves the
			// 10 new slots null.
			for (i = 0; i<arraySize-10; i++)
			{
				tempOut[i]= output[i];
				tempFormatter[i]= formatter[i];
				tempAlarmFormatter[i]= alarmFormatter[i];
				tempAlarmComponent[i]= alarmContainer[i];
				tempLanguageToUse[i]= languageToUse[i];
			} 
			
			output = tempOut;
			formatter = tempFormatter;
			alarmFormatter = tempAlarmFormatter;
			languageToUse = tempLanguageToUse;
			alarmContainer = tempAlarmComponent;
		}
		
		alarmContainer[nextArray] = alarmGroup;
		alarmFormatter[nextArray] = alarmForm;
		formatter[nextArray] = form;
		output[nextArray] = out;
		nextArray++;
	}
 
	
	
	/**
	 * This is the run method that will be activated by triggers
	 */
	public void run()
	{
		// This local shadows the field, which onDataChange keeps overwriting on every change. The
		// whole run therefore uses the value that started it.
		int controlValue = runControlValue;
		for (int i =0; i<nextArray; i++)
		{
			currentOutput = output[i];
			currentLanguageToUse = languageToUse[i];
			currentFormatter = formatter[i];
			currentAlarmFormatter = alarmFormatter[i];
			currentAlarmContainer = alarmContainer[i];
			
			if (currentOutput != null)
			{
				// Value 16 clears the output without opening it or taking its synch object.
				if (controlValue == 16)
				{
					// DELETE ALARMS
					currentOutput.deleteAll();
				}					
				else
				{
					synchronized (currentOutput.getSynchObject())
					{
						boolean isFileOpen = false;
						switch (controlValue)
						{
							case 1:
								//print the active alarms
								isFileOpen = currentOutput.open("AA", currentLanguageToUse);
							break;
							
							case 2:
								//print the alarm history
								isFileOpen = currentOutput.open("AH", currentLanguageToUse);
							break;
							
							case 4:
								//print the alarm log
								isFileOpen = currentOutput.open("AL", currentLanguageToUse);
							break;
							
							// Only 1, 2 and 4 are commands. Any other value, including a
							// combination such as 3, marks the output with an error, and
							// isFileOpen stays false so nothing is written.
							default:
								currentOutput.setErrorStatus(256, 4);
								CgpSystem.setError("COMMAND_ERROR", errorHandle);
								CgpSystem.outputError(" ");
						}
					
						if (isFileOpen)
						{ 	
							currentOutput.write(currentFormatter.headerFormat());
							currentAlarmFormatter.addHeader
								(currentAlarmContainer, currentOutput, currentFormatter, currentLanguageToUse);
							// select the correct display mode for the action
								switch (controlValue)
								{
									// Maps command 1, 2 or 4 to snapshot mode 0, 1 or 2, the same
									// modes createBufferForMode uses. Only those three commands
									// reach this switch.
									case 1:
										//active alarms
										displayMode= 0;
									break;
									
									case 2:
										//alarm history
										displayMode= 1;
									break;
									
									case 4:
										//alarm log
										displayMode= 2;
									break;
								}

							//			ADD TAGS
							rowCount = 0;
							currentAlarmContainer.getSnapshot(displayMode, this );
							currentOutput.write(currentFormatter.footerFormat());
							currentOutput.close(true); // no files should remain open
						}
					}
				}
			}
		}
			// at the end reset the trigger
			if ((resetTrigger == RESET_CONTROL_WHEN_FINISHED) && (controlTag != null))
			{
				// Only the exact RESET_CONTROL_WHEN_FINISHED mode does this. The modes are
				// compared with ==, not as bit flags.
				controlTag.write(0,0); 
			}
			// Cleared only after all outputs are done. Triggers that arrive during the run are
			// dropped, not queued.
			running = false;
	}
	/**
	 * Starts the output thread when the control tag changes to a new non zero value.
	 *
	 * @param ctag the ctag
	 * @param index the index
	 * @return true, if successful
	 */
	public boolean onDataChange ( CgpTag ctag, int index )
	{
	int i, j;
		
	// Changes are ignored entirely unless quality is 0. lastControlValue is not updated in that
	// case either.
	if ((controlTag != null) && (controlTag.getTagDataQuality() == 0))
		{
			
		//get the value for the control byte
		controlValue = controlTag.getIntValue(0);
		// Edge-triggered: writing the same non-zero value again does not restart the output. The
		// tag has to pass through another value first.
		if ((controlValue != 0) && (lastControlValue != controlValue))
			{ 

			if (!running)
				{ //only if not already running
				running = true;

				for (i = 0; i< nextArray; i++)
					{
					// The maintenance tag is read for every output. Once it is 1, this output and
					// every later one get the error, no thread starts and the trigger is reset as
					// on completion.
					if (((CgpTag)CgpTagDB._Maintenance).getIntValue() == 1)
					{
						// was on maintenance so error the output
						output[i].setErrorStatus(output[i].getErrorCode(MAINTENANCE_MODE_ERROR), 4);
						CgpSystem.setError("MAINTENANCE_OUTPUT_ERROR", errorHandle);
						CgpSystem.outputError(" ");
						running = false;
						if ((resetTrigger == RESET_CONTROL_WHEN_FINISHED) && (controlTag != null))
							{
							controlTag.write(0,0); 
							}
						for (j = i; j< nextArray; j++)
							{
							output[j].setErrorStatus(output[j].getErrorCode(MAINTENANCE_MODE_ERROR), 4);
							}
						return true;
					}
					else
						{
						// get the current language being used
						languageToUse[i]= alarmFormatter[i].getLanguageToUse();

						// reset the output status
						if (resetTrigger == RESET_CONTROL_WHEN_FINISHED)
							{
							output[i].reset();
							}
						}
					}
					
					// now start the thread
					runControlValue = controlValue;
					Thread runner = new Thread(this,"AlarmBlock");
				    runner.setPriority(CgpStartup.TEM_PRIORITY);
					runner.start();
				}
			}
		else
			{
			// Status is reset only on the transition from non-zero to 0, and only in the exact
			// RESET_STATUS_WHEN_CONTROL_RESET mode.
			if ((resetTrigger == RESET_STATUS_WHEN_CONTROL_RESET) && lastControlValue !=0 && (controlValue == 0))
				{
				for (i = 0; i< nextArray; i++)
					{
					output[i].reset();
					}
				}
			
			}
		// store the value to detect the next change
		lastControlValue = controlValue;
		}
	return true;
	}
 
	

	/**
	 * On quality change.
	 * 
	 * @param quality the quality
	 */
	public void onQualityChange ( boolean quality )
	{
	}



	/**
	 *  
	 * (non-Javadoc)
	 *
	 * this is called for every alarm in the snapshot. 
	 * 
	 * @see raldera.macroobjects.IgpAlarmListener#add(int, raldera.macroobjects.CgpAlarmBuffer)
	 */
	public void add ( int tagID, CgpAlarmBuffer tag )
	{
		// Rows skipped here are not counted in rowCount.
		if (Thread.currentThread() == CgpSystem.TEM)
			{
			// if this method has a sleep the TEM will be stopped
			return;
			}
		
		if (CgpTagDB.tagDB == null)
			{
			return;
			}
		
				
		// Alarms in maintenance get no row and no row number.
		if (tag.isInMaintenance())
			{
			return; // we don't add alarms in maintenance
			}

		rowCount++;
		currentAlarmFormatter.addItem
				(tag, currentOutput, currentFormatter, currentLanguageToUse, displayMode, rowCount);

	} 
	

	/* (non-Javadoc)
	 * returns the number of rows added
	 * @see raldera.macroobjects.IgpAlarmListener#getNumberOfRowsToPrint()
	 */
	public int getNumberOfRowsToPrint (){
		return rowCount;
	}


	
	
	
	/*
	 * not used by the alarm block
	 */
	public void delete ( int tagID, CgpAlarmBuffer tag )
	{
		//do nothing
	}

	

	/**
	 * Change.
	 * 
	 * @param tagID the tag id
	 * @param tag the tag
	 */
	public void change ( int tagID, CgpAlarmBuffer tag )
	{
	}



	/**
	 * Reset.
	 */
	public void reset ()
	{
		//do nothing
	}

	/* (non-Javadoc)
	 * @see raldera.macroobjects.IgpAlarmListener#updateNotification()
	 */ 
	public void updateNotification() {
		// do nothing
	}




	/**
	 * Instantiates a new alarm block operation.
	 *
	 * @param control the BYTE tag used to create the trigger to start the print out
	 * @param trigger the trigger passed when registering on the control tag
	 * @param resetTrigger which will automatically reset the control value when the output
	 * Can be set in various ways using the constants RESET_NONE
	 */
	public CgpAlarmBlockOp (CgpTag control, int trigger, int resetTrigger)
	{
		controlTag = control;
		this.resetTrigger = resetTrigger;
		arraySize = 10;
		nextArray = 0;
		alarmContainer = new IgpAlarmUnitComponent [arraySize];
		alarmFormatter = new CgpAlarmFormatter [arraySize];
		formatter = new IgpColumnFormatter [arraySize];
		output = new IgpBlockOutput [arraySize];
		languageToUse = new int [arraySize];
		
		// The block registers on the control tag only on platform 1.
		if (CgpSystem.isPlatform(1)) 
			{
			control.addEventListener(this, 0, trigger);
			}
		errorHandle = CgpSystem.configureErrorHandling("KAOScore.txt");
		}
	}
