package raldera.macroobjects;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

/* ***********************CLASS FUNCTIONALITY********************************
* The purpose of this class is to separate out the alarm types and status 
* display assignments.  This class hold the alarm messages for the
* various types as well as the status messages for the current alarm state.
* There are load functions for the type and status messages. There are also
* get functions for both types at status.  These functions return the message
* associated with the requested language, falling back to the current
* language setting.

**************************************************************************/
public class CgpAlarmMessagesManager {
        
        protected String groupName;

    /**
     * Each array holds one message per application language, indexed by language ID.
     */
    protected String[] typeNRML;
    protected String[] typeHi;
    protected String[] typeOne;
    protected String[] typeTwo;
    protected String[] typeThree;
    protected String[] typeFour;
    protected String[] typeFive;
    protected String[] typeSix;
    protected String[] typeSeven;



    protected String[] mlStateAct;   
    protected String[] mlStateAck;   
    protected String[] mlStateRTN;   
    protected String[] mlStateUnack; 

   /* ----------------------------------------------------------------------
    * setTypeMessage                                                       
    * Func Desc : This function loads the custom type display messages,
    *             one array per type indexed by application language.
    * ----------------------------------------------------------------------*/
   public void setTypeMessage (String[] typeOne,
                                     String[] typeTwo,
                                     String[] typeNRML,
                                     String[] typeHi,
                                     String[] typeThree,
                                     String[] typeFour,
                                     String[] typeFive, 
                                     String[] typeSix,
                                     String[] typeSeven ){

      this.typeNRML = typeNRML;
      this.typeHi = typeHi;
      this.typeOne = typeOne;
      this.typeTwo = typeTwo;
      this.typeThree = typeThree;
      this.typeFour = typeFour;
      this.typeFive = typeFive;
      this.typeSix = typeSix;
      this.typeSeven = typeSeven;

   }

    public String getTypeMessage( int type, int ID ) {
        // An ID that maps to no language (negative result) falls back to the current application
        // language.
        int langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(ID);
        if(langID<0){
                int appID = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
                langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appID);
        }

        String Message = null;

        // Types 11, 12 and 13 reuse the messages of types 5, 2 and 1. Any other type returns null.
        switch( type ) {

          case 1:

            Message       = typeOne[langID];
            break;

          case 2:

            Message       = typeTwo[langID];
            break;

          case 3:

          Message       = typeNRML[langID];
          break;

          case 4:

            Message       = typeHi[langID];
            break;

          case 5:

            Message       = typeThree[langID];
            break;

          case 6:

            Message       = typeFour[langID];
            break;

          case 7:

            Message       = typeFive[langID];
            break;

          case 8:

            Message       = typeSix[langID];
            break;

          case 9:

            Message       = typeSeven[langID];
            break;

          case 11:

            Message       = typeThree[langID];
            break;

          case 12:

            Message       = typeTwo[langID];
            break;

          case 13:

            Message       = typeOne[langID];
            break;

          default:

            break;
        }

        return( Message );

    }

    /* ----------------------------------------------------------------------
    * setStateMessage                                                       
    * Func Desc : This function loads the custom state display messages,
    *             one array per state indexed by application language.
    * ----------------------------------------------------------------------*/
    public void setStateMessage(String[] mlStateAct,
                                       String[] mlStateAck,
                                       String[] mlStateRTN,
                                       String[] mlStateUnack){


        this.mlStateAct = mlStateAct;
                this.mlStateAck = mlStateAck;
                this.mlStateRTN = mlStateRTN;
                this.mlStateUnack = mlStateUnack;


    }

    public String getStateMessage( int state ) {
      // Uses the current application language.
      return getStateMessage(state,((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue());
    }
    public String getStateMessage( int state, int ID ) {
        // Same fallback as getTypeMessage: a negative language ID is replaced by the application
        // language.
        int langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(ID);
        if(langID<0){
            int appID = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();          
            langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appID);
        }

        String Message = null;

        // 1 = active, 2 = acknowledged, 3 = returned, 4 = unacknowledged
        if(state == 1)
                Message = mlStateAct[langID];
        if(state == 2)
                Message = mlStateAck[langID];
        if(state == 3)
                Message = mlStateRTN[langID];
        if(state == 4)
                Message = mlStateUnack[langID];    

        return( Message );

    }


}
