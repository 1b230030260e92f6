/*
 * Drives the DST tab of the date and time configuration screen, which edits the shared array
 * Panel101Smart.timeZoneNum. The static typeIndex picks between a date form (month combo boxes and
 * day fields) and a rule form (occurrence, weekday and month combo boxes). onInit builds the
 * layout and eight combo boxes, and comboBoxInit copies the stored values into their selections.
 * Presses go first to the keypad, then to the visible combo boxes, then to the tabs, arrows and
 * input fields; an input field opens the keypad through ConfigTagDB.__TimeZoneSetting.
 * onDataChange and notify write the edited values back into timeZoneNum.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpComboBox;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

/**
* 보조 설정 화면의 그리기 타임존 세팅값 변경함수부분을 구현한
*/
public class Panel103Smart extends ConfigurationSmart{
    /** 쓰임새에 따라 종류를 나타내는 변수 */
    public static int typeIndex=0;
    /** 달*/
    private static String []month=new String[12];
    /** 주*/
    private static String []week=new String[7];
    /** 번호*/
    private static String []number=new String[5];
    /** 보조 키패드 */
    private SmartKeypad Smart_Object2;
    /** 그리기 화상 */
    private CgpGraphicFile dateTimePic;
    /** 그리기 텍스트영역*/
    private CgpArea []textArea;
    /** 종류 표시영역*/
    private CgpArea rectArea;
    /** 콤보박스영역*/    
    private CgpArea []comboArea;
    /** 입력창영역*/    
    private CgpArea []inputArea;
    /** 단추영역*/
    private CgpArea []buttonArea;
    /**
     * Holds the two type labels, indexed by typeIndex; paint draws typeList[typeIndex], so
     * typeIndex must stay 0 or 1.
     */
    private static String []typeList=new String[2];
    /** 문자열 */
    private String []stringData;
    /** 현재의 입력지점*/
    private int currInput=-1;
    /**
     * Combo boxes 0 and 1 are the date-mode months for slots 10 and 13. Boxes 2 to 7 are two rule
     * triples (occurrence, weekday, month) for slots 8 to 13.
     */
    private CgpComboBox []list=new CgpComboBox[8];


    /**
    * hmi 초기화
    */
    public void onInit(){
        // The keypad spans the panel's own bounds; it stays hidden until onPointerPress calls show
        // on it with the shared setting tag.
        Smart_Object2=new SmartKeypad(x1pos,y1pos,x2pos,y2pos,contextID);
        dateTimePic=new CgpGraphicFile("ImageDateTime.bmp",83,132,118,167,0,0,container);
        
        
        // The background object draws the title and three tabs; onPointerPress later asks it which
        // tab was touched.
        Smart_Object1=new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID);
        //image file, title string, big_title
        Smart_Object1.setTitle(dateTimePic,getConfigString("Con_DateTime"),true);        
        Smart_Object1.setTabNum(3);
        Smart_Object1.setTab(0,"Con_DateTime");
        Smart_Object1.setTab(1,"Con_TimeZone");
        Smart_Object1.setTab(2,"DST");
        // The static label arrays are filled again each time onInit runs, so they follow the
        // current configuration strings.
        typeList[0]=getConfigString("Con_Date");
        typeList[1]=getConfigString("Con_Rule");

        // January sits at index 0, so a stored one-based month m is shown as month[m-1], and
        // notify adds 1 to a selection index.
        month[0]=getConfigString("Con_January");
        month[1]=getConfigString("Con_February");
        month[2]=getConfigString("Con_March");
        month[3]=getConfigString("Con_April");
        month[4]=getConfigString("Con_May");
        month[5]=getConfigString("Con_June");
        month[6]=getConfigString("Con_July");
        month[7]=getConfigString("Con_August");
        month[8]=getConfigString("Con_September");
        month[9]=getConfigString("Con_October");
        month[10]=getConfigString("Con_November");
        month[11]=getConfigString("Con_December");

        // Sunday sits at index 0, matching the zero-based weekday value that notify stores for the
        // rule weekday boxes.
        week[0]=getConfigString("Con_Sunday");
        week[1]=getConfigString("Con_Monday");
        week[2]=getConfigString("Con_Tuesday");
        week[3]=getConfigString("Con_Wednesday");
        week[4]=getConfigString("Con_Thursday");
        week[5]=getConfigString("Con_Friday");
        week[6]=getConfigString("Con_Saturday");

        // The five occurrence entries are one-based when stored: a value of 1 selects number[0],
        // and 5 selects the last entry.
        number[0]=getConfigString("Con_First");
        number[1]=getConfigString("Con_Second");
        number[2]=getConfigString("Con_Third");
        number[3]=getConfigString("Con_Fourth");
        number[4]=getConfigString("Con_Last");
        // Entries 0 to 4 label input fields 0 to 4 in paint, and entries 3 and 4 are a literal
        // "@". Entries 5 and 6 go to text areas 5 and 6 in date mode, or 7 and 8 in rule mode.
        stringData=new String[7];
        stringData[0]=getConfigString("Con_Type");
        stringData[1]=getConfigString("Con_Amount");
        stringData[2]=getConfigString("Con_Minutes");
        stringData[3]="@";
        stringData[4]="@";
        stringData[5]=getConfigString("Con_AddTime");
        stringData[6]=getConfigString("Con_SubstructTime");
        buttonArea=new CgpArea[2];
        textArea=new CgpArea[9];
        inputArea=new CgpArea[7];
        comboArea=new CgpArea[8];

        // Two layouts fill every slot of each area array, so later loops can index all of them
        // whichever size is active.
        if(showSmallSize==true){
            Smart_Object1.setTabParameter(4,20);
            rectArea=new CgpArea(80,52,80,25);
            textArea[0]=new CgpArea(27,52,50,25);
            textArea[1]=new CgpArea(229,30,61,22);
            textArea[2]=new CgpArea(229,84,65,25);
            textArea[3]=new CgpArea(230,122,16,25);
            textArea[4]=new CgpArea(230,174,16,25);
            textArea[5]=new CgpArea(33,95,114,24);
            textArea[6]=new CgpArea(28,145,130,24);
            textArea[7]=new CgpArea(33,95,114,24);
            textArea[8]=new CgpArea(28,145,130,24);

            buttonArea[0]=new CgpArea(175,54,195,74);
            buttonArea[1]=new CgpArea(201,54,221,74);
            inputArea[0]=new CgpArea(240,54,283,79);
            inputArea[1]=new CgpArea(250,120,268,145);
            inputArea[2]=new CgpArea(280,120,298,145);
            inputArea[3]=new CgpArea(250,172,268,197);
            inputArea[4]=new CgpArea(280,172,298,197);
            inputArea[5]=new CgpArea(160,120,220,145);
            inputArea[6]=new CgpArea(160,172,220,197);
            comboArea[0]=new CgpArea(40,120,140,145);
            comboArea[1]=new CgpArea(40,172,140,197);
            comboArea[2]=new CgpArea(30,120,97,145);
            comboArea[3]=new CgpArea(100,120,159,145);
            comboArea[4]=new CgpArea(164,120,228,145);
            comboArea[5]=new CgpArea(30,172,97,197);
            comboArea[6]=new CgpArea(100,172,159,197);
            comboArea[7]=new CgpArea(164,172,228,197);

        }
        else{
            Smart_Object1.setTabParameter(59,32);
            rectArea=new CgpArea(210,165,100,30);
            textArea[0]=new CgpArea(125,165,75,30);
            textArea[1]=new CgpArea(402,165,69,30);
            textArea[2]=new CgpArea(520,165,65,30);
            textArea[3]=new CgpArea(440,260,30,30);
            textArea[4]=new CgpArea(440,340,30,30);
            textArea[5]=new CgpArea(88,260,114,30);
            textArea[6]=new CgpArea(73,340,130,30);
            textArea[7]=new CgpArea(88,230,114,30);
            textArea[8]=new CgpArea(73,310,130,30);
            buttonArea[0]=new CgpArea(320,165,350,195);
            buttonArea[1]=new CgpArea(355,165,385,195);
            inputArea[0]=new CgpArea(475,165,518,195);
            inputArea[1]=new CgpArea(480,260,510,290);
            inputArea[2]=new CgpArea(515,260,545,290);
            inputArea[3]=new CgpArea(480,340,510,370);
            inputArea[4]=new CgpArea(515,340,545,370);
            inputArea[5]=new CgpArea(350,260,400,290);
            inputArea[6]=new CgpArea(350,340,400,370);
            comboArea[0]=new CgpArea(230,260,330,290);
            comboArea[1]=new CgpArea(230,340,330,370);
            comboArea[2]=new CgpArea(100,260,200,290);
            comboArea[3]=new CgpArea(210,260,310,290);
            comboArea[4]=new CgpArea(320,260,420,290);
            comboArea[5]=new CgpArea(100,340,200,370);
            comboArea[6]=new CgpArea(210,340,310,370);
            comboArea[7]=new CgpArea(320,340,420,370);
        }

        // Each box gets this panel as its selection listener, so a change in any of them reaches
        // notify.
        for(int i=0;i<8;i++){
            list[i]=new CgpComboBox(comboArea[i].left,comboArea[i].top,comboArea[i].right,comboArea[i].bottom,120,
                                    contextID,container);
            list[i].setArrowScrollSize(20,20);
            list[i].addSelectionListener(this);
            list[i].setFont(curFont);
            list[i].setTextHeight(40);
            list[i].setBuzzer(true);
            list[i].setListDown(true);
            list[i].setColors(0xffffff,0,0);

        }
        // The list data decides the role of each box. Boxes 2 and 5 take occurrences, 3 and 6
        // weekdays, and 4 and 7 months, which lines up with the triples comboBoxInit walks.
        list[0].addData(month);
        list[1].addData(month);
        list[2].addData(number);
        list[3].addData(week);
        list[4].addData(month);
        list[5].addData(number);
        list[6].addData(week);
        list[7].addData(month);        
        // Selections are set only after every box holds its data, since comboBoxInit picks entries
        // by their strings.
        comboBoxInit();
    }
    
    /** 콤보박스들의 그리기 초기화 함수 */
    private final void comboBoxInit(){
        // Rule mode runs twice. With i=2 and index=8, slots 8, 9 and 10 go to boxes 2, 3 and 4;
        // with i=5 and index=11, slots 11, 12 and 13 go to boxes 5, 6 and 7.
        if(typeIndex!=0){
            int index=8;
            for(int i=2;i<7;i+=3){
                // An occurrence slot below one and a weekday slot below zero fall back to the first
                // entry. Otherwise the occurrence slot is one-based (value 1 selects number[0]) and
                // the weekday slot is zero-based (value 0 selects week[0]).
                if(Panel101Smart.timeZoneNum[index]<1){
                    list[i].setSelectionIndex(0);
                }
                else{
                    list[i].setSelectionString(number[Panel101Smart.timeZoneNum[index]-1]);
                }                
                if(Panel101Smart.timeZoneNum[index+1]<0){
                    list[i+1].setSelectionIndex(0);
                }
                else{
                    list[i+1].setSelectionString(week[Panel101Smart.timeZoneNum[index+1]]);
                }                
                // A month value below 1 shows January, matching how onPointerPress treats such a
                // month when it bounds the day.
                if(Panel101Smart.timeZoneNum[index+2]>=1){
                    list[i+2].setSelectionString(month[Panel101Smart.timeZoneNum[index+2]-1]);
                }
                else{                    
                    list[i+2].setSelectionString(month[0]);
                }
                index+=3;
            }
        }
        else{
            // Date mode reads the same slots 10 and 13 as the rule-mode month boxes 4 and 7, so
            // both forms show the same months after a switch.
            if(Panel101Smart.timeZoneNum[10]>=1){
                list[0].setSelectionString(month[Panel101Smart.timeZoneNum[10]-1]);
            }
            else{
                list[0].setSelectionString(month[0]);
            }
            if(Panel101Smart.timeZoneNum[13]>=1){
                list[1].setSelectionString(month[Panel101Smart.timeZoneNum[13]-1]);
            }
            else{                
                list[1].setSelectionString(month[0]);
            }
        }
    }
    
    /**
     * Draws the base panel, then only the combo boxes of the current form, and then paint on a
     * canvas over the same context, so paint's keypad and dialog land above the boxes.
     */
    public void draw(int dc){
        super.draw(dc);
        if(typeIndex!=0){
            for(int i=2;i<8;i++){
                list[i].draw(dc);
            }
        }
        else{
            list[0].draw(dc);
            list[1].draw(dc);
        }
        paint(new CgpCanvas(dc));
    }

    /**
    * 화면 그리기 함수
    */
    public void paint(CgpCanvas dc){
        // The type box and the first input field share the green fill. The type box gets its
        // coordinates unchanged, while input fields pass right minus left and bottom minus top.
        Smart_Object1.setTabNum(3);
        dc.setColor(0x99ff00);
        dc.fill3DRect(rectArea.left,rectArea.top,rectArea.right,rectArea.bottom,false);
        dc.fill3DRect(inputArea[0].left,inputArea[0].top,
                      inputArea[0].right-inputArea[0].left,inputArea[0].bottom-inputArea[0].top,false);

        // Two arrow buttons sit beside the type box; onPointerPress maps the up arrow to type 0
        // and the down arrow to type 1.
        for(int i=0;i<2;i++){
            Smart_Object1.paintButton(dc,buttonArea[i].left,buttonArea[i].top,
                                      buttonArea[i].right-buttonArea[i].left,buttonArea[i].bottom-buttonArea[i].top);
        }        
        drawUpArrow(dc,0xff0000,0xffffff,buttonArea[0].left,buttonArea[0].top,
                    buttonArea[0].right-buttonArea[0].left,buttonArea[0].bottom-buttonArea[0].top);
        drawDownArrow(dc,0xff0000,0xffffff,buttonArea[1].left,buttonArea[1].top,
                    buttonArea[1].right-buttonArea[1].left,buttonArea[1].bottom-buttonArea[1].top);
        dc.setColor(0xffffff);
        // Input fields 1 to 4 get white backgrounds; field 0 keeps the green fill drawn above.
        for(int i=1;i<5;i++){            
            dc.fill3DRect(inputArea[i].left,inputArea[i].top,
                          inputArea[i].right-inputArea[i].left,inputArea[i].bottom-inputArea[i].top,false);
        }
        dc.setFont(curFont);
        dc.setColor(0);

        dc.drawString(typeList[typeIndex],rectArea.left,rectArea.top,rectArea.right,rectArea.bottom);
        String buffer;
        // Formats slots 1 to 5 into input fields 0 to 4. Slot 1 gains a plus sign when positive,
        // so 60 shows "+60" and -30 shows "-30". Slots 2 to 5 get a leading zero below 10, so 7
        // shows "07".
        for(int i=0;i<5;i++){
            buffer=String.valueOf(Panel101Smart.timeZoneNum[i+1]);
            if(i==0) {
                if (Panel101Smart.timeZoneNum[i + 1] > 0)
                    buffer = "+" + buffer;
            }
            else {
                // A negative value here is set to 0 in the shared array itself, not only in the
                // drawn text, so it then shows as "00".
                if (Panel101Smart.timeZoneNum[i + 1] < 0)
                    Panel101Smart.timeZoneNum[i + 1] = 0;
                if (Panel101Smart.timeZoneNum[i + 1] < 10)
                    buffer = "0" + buffer;
            }
            dc.drawString(buffer,inputArea[i].left,inputArea[i].top,
                          inputArea[i].right-inputArea[i].left,inputArea[i].bottom-inputArea[i].top);
            dc.drawString(stringData[i],textArea[i].left,textArea[i].top,
                          textArea[i].right,textArea[i].bottom);
        }
        // The day fields appear only in date mode. They read slots 6 and 7 and show at least 1
        // without changing the stored value, so 0 is drawn as "01" and 15 as "15".
        if(typeIndex==0){
            dc.drawString(stringData[5],textArea[5].left,textArea[5].top,
                          textArea[5].right,textArea[5].bottom);
            dc.drawString(stringData[6],textArea[6].left,textArea[6].top,
                          textArea[6].right,textArea[6].bottom);
            dc.setColor(0xffffff);
            dc.fill3DRect(inputArea[5].left,inputArea[5].top,
                          inputArea[5].right-inputArea[5].left,inputArea[5].bottom-inputArea[5].top,false);
            dc.fill3DRect(inputArea[6].left,inputArea[6].top,
                          inputArea[6].right-inputArea[6].left,inputArea[6].bottom-inputArea[6].top,false);
            int temp = Panel101Smart.timeZoneNum[6];
            if(temp<1) temp = 1;
            buffer=String.valueOf(temp);
            if(temp<10)
                buffer="0"+buffer;
            dc.setColor(0);
            dc.drawString(buffer,inputArea[5].left,inputArea[5].top,
                          inputArea[5].right-inputArea[5].left,inputArea[5].bottom-inputArea[5].top);
            temp = Panel101Smart.timeZoneNum[7];
            if(temp<1) temp = 1;
            buffer=String.valueOf(temp);
            if(temp<10)
                buffer="0"+buffer;
            dc.drawString(buffer,inputArea[6].left,inputArea[6].top,
                          inputArea[6].right-inputArea[6].left,inputArea[6].bottom-inputArea[6].top);
        }
        else{
            // Rule mode draws the same two labels, but in text areas 7 and 8 instead of 5 and 6.
            dc.drawString(stringData[5],textArea[7].left,textArea[7].top,
                          textArea[7].right,textArea[7].bottom);
            dc.drawString(stringData[6],textArea[8].left,textArea[8].top,
                          textArea[8].right,textArea[8].bottom);
        }
        // The keypad is drawn after the panel so it covers it, and the error dialog is drawn last
        // when the system message tag reads 1.
        Smart_Object2.draw(dc.DeviceContext);
        if(((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue()==1){
           Smart_Object1.paintErrorDialog(dc);
        }
    }

    /** 마우스 누르기에 대한 처리함수
    * @param event 포인터 이벤트
    */
    public boolean onPointerPress(CgpPointerEvent event){
        CgpArea point = event.getArea();
        // The keypad gets the press first; while it consumes presses, nothing underneath reacts.
        if(Smart_Object2.onPointerPress(event)==true) return true;
        // Only the combo boxes of the current form receive the press. The rest are marked false,
        // so hidden boxes cannot react.
        boolean flag[]=new boolean[8];

        if(typeIndex==0){
            flag[0]=list[0].onPointerPress(event);
            flag[1]=list[1].onPointerPress(event);
            for(int i=2;i<8;i++){
                flag[i]=false;
            }
        }
        else{
            flag[0]=false;
            flag[1]=false;
            for(int i=2;i<8;i++){
                flag[i]=list[i].onPointerPress(event);
            }
        }
        boolean buzFlag=false;
        for(int i=0;i<8;i++){
            if(flag[i]==true){
                buzFlag=true;
                break;
            }
        }
        if(buzFlag==false){
            // Tab id 0 opens panel 101 and id 1 opens panel 102. Any other id only beeps, and
            // Panel101Smart.comeFrom102 is set for every tab hit.
            int id=Smart_Object1.touchedObject(point);
            if(id!=-1){
                CgpSystem.beep(false);
                Panel101Smart.comeFrom102=true;
                switch(id){
                    case 0 :
                        CgpConfiguration.configObj.openConfigurationPanel(101);
                    break;
                    case 1 :
                        CgpConfiguration.configObj.openConfigurationPanel(102);
                    break;
                }
            }
            // bntIndex encodes the target. Values 0 and 1 are the arrows, 2 to 6 are input fields
            // 0 to 4, 7 and 8 are input fields 5 and 6, and -1 means nothing was hit.
            int bntIndex=-1;
            for(int i=0;i<2;i++){
                if(buttonArea[i].intersects(point)==true){
                    CgpSystem.beep(false);
                    bntIndex=i;
                }
            }
            // An input field hit overrides an arrow hit. currInput records the field, so
            // onDataChange knows which slot the keypad result belongs to.
            for(int i=0;i<5;i++){
                if(inputArea[i].intersects(point)==true){
                    CgpSystem.beep(false);
                    bntIndex=i+2;
                    currInput=i;
                    break;
                }
            }
            // Input fields 5 and 6 take presses only in date mode, where paint draws them, and
            // only when nothing else was hit.
            if(typeIndex==0 && bntIndex==-1){
                for(int i=5;i<7;i++){
                    if(inputArea[i].intersects(point)==true){
                        CgpSystem.beep(false);
                        bntIndex=i+2;
                        currInput=i;
                        break;
                    }
                }
            }
            // The keypad opens at 120,0 in the small layout. In the large layout y is 160, and x
            // is 400 for fields 0 to 4 or 300 otherwise.
            int x=120,y=0;
            if(showSmallSize==false){
                y=160;
                if(bntIndex>=2 && bntIndex<=6)
                    x=400;
                else
                    x=300;
            }
            // Each field case first sets the tag's allowed range, then writes the current slot
            // value so the keypad opens on it. It then returns at once, skipping the shared return
            // below.
            switch(bntIndex){
            case 0:
                // Arrow cases only set typeIndex and re-sync the combo boxes from the stored
                // values; the field cases below open the keypad.
                if(typeIndex==1)
                    typeIndex=0;
                comboBoxInit();
                break;
            case 1:
                if(typeIndex==0)
                    typeIndex=1;
                comboBoxInit();
                break;
            case 2:
                // The offset field allows -120 to 120. The fields after it allow 0 to 23 for hours
                // and 0 to 59 for minutes.
                ConfigTagDB.__TimeZoneSetting.setMinMaxValues(-120, 120);
                ((CgpTag) ConfigTagDB.__TimeZoneSetting).write(Panel101Smart.timeZoneNum[1]);
                Smart_Object2.show(ConfigTagDB.__TimeZoneSetting,x,y);
                return true;
            case 3:
                ConfigTagDB.__TimeZoneSetting.setMinMaxValues(0, 23);
                ((CgpTag) ConfigTagDB.__TimeZoneSetting).write(Panel101Smart.timeZoneNum[2]);
                Smart_Object2.show(ConfigTagDB.__TimeZoneSetting,x,y);
                return true;
            case 4:
                ConfigTagDB.__TimeZoneSetting.setMinMaxValues(0, 59);
                ((CgpTag) ConfigTagDB.__TimeZoneSetting).write(Panel101Smart.timeZoneNum[3]);
                Smart_Object2.show(ConfigTagDB.__TimeZoneSetting,x,y);
                return true;
            case 5:
                ConfigTagDB.__TimeZoneSetting.setMinMaxValues(0, 23);
                ((CgpTag) ConfigTagDB.__TimeZoneSetting).write(Panel101Smart.timeZoneNum[4]);
                Smart_Object2.show(ConfigTagDB.__TimeZoneSetting,x,y);
                return true;
            case 6:
                ConfigTagDB.__TimeZoneSetting.setMinMaxValues(0, 59);
                ((CgpTag) ConfigTagDB.__TimeZoneSetting).write(Panel101Smart.timeZoneNum[5]);
                Smart_Object2.show(ConfigTagDB.__TimeZoneSetting,x,y);
                return true;
            case 7:
                // Slot 10 holds a one-based month, and a value below 1 is read as the first month,
                // as the combo box shows it. February raises the upper bound to 29 when the year
                // tag is a leap year.
                int nd=Panel101Smart.ndays[Math.max(Panel101Smart.timeZoneNum[10],1)-1];
                if(Panel101Smart.isLeap(((CgpTag)ConfigTagDB.__Yeara).getIntValue())
                    &&Panel101Smart.timeZoneNum[10]==2) nd=29;
                ConfigTagDB.__TimeZoneSetting.setMinMaxValues(1, nd);
                ((CgpTag) ConfigTagDB.__TimeZoneSetting).write(Panel101Smart.timeZoneNum[6]);
                Smart_Object2.show(ConfigTagDB.__TimeZoneSetting,x,y);
                return true;
            case 8:
                // The end day uses month slot 13. If slot 13 is 2 and the year tag is a leap year,
                // the upper bound is 29; if it is 4, the bound is ndays[3].
                int nd1=Panel101Smart.ndays[Math.max(Panel101Smart.timeZoneNum[13],1)-1];
                if(Panel101Smart.isLeap(((CgpTag)ConfigTagDB.__Yeara).getIntValue())
                    &&Panel101Smart.timeZoneNum[13]==2) nd1=29;
                ConfigTagDB.__TimeZoneSetting.setMinMaxValues(1, nd1);
                ((CgpTag) ConfigTagDB.__TimeZoneSetting).write(Panel101Smart.timeZoneNum[7]);
                Smart_Object2.show(ConfigTagDB.__TimeZoneSetting,x,y);
                return true;
            default:
                break;
            }
        }

        // Every path that reaches here reports the press as handled, even when nothing was
        // touched.
        return true;
    }
    /**
    * 데이터의 변경이 있을 때 호출되는 함수
    * @param tag 변경된 데이터에 대한 표
    @param val 변경된 데이터값
    */
    public boolean onDataChange(CgpTag tag, int val) {
        // Only the shared setting tag is handled, and its value is read back from the tag rather
        // than from val.
        if(tag==ConfigTagDB.__TimeZoneSetting){
            int value=((CgpTag)ConfigTagDB.__TimeZoneSetting).getIntValue();
            int length=5;
            // Date mode accepts fields 0 to 6, but rule mode only 0 to 4, so a day field left in
            // currInput is ignored there. Before any field is pressed, currInput is -1, nothing
            // matches, and the method returns false.
            if(typeIndex==0)
                length=7;
            for(int i=0;i<length;i++){
                if(currInput==i){
                    // Field i maps to slot i+1, so field 0 stores the offset in slot 1 and field 6
                    // stores the end day in slot 7.
                    Panel101Smart.timeZoneNum[i + 1] = value;
                    return true;
                }
            }
        }
        return false;
    }
    /**
    * 콤보상자에서 값의 바꾸기 경우에 호출되는 함수
    * @param cGpSmartObject 변경된 smart object 객체
    */
    public void notify(CgpSmartObject cGpSmartObject) {
        // Rule box i writes slot i+6 as its selection index plus one. Weekday boxes 3 and 6 then
        // drop back to zero-based, so Monday (index 1) stores 1 in slot 9, while "Third" (index 2)
        // stores 3 in slot 8.
        if(typeIndex!=0){
            for(int i=2;i<8;i++){
                if(cGpSmartObject==list[i]){
                    Panel101Smart.timeZoneNum[i+6] = list[i].getSelectionIndex()+1;
                    if(i==3 || i==6) Panel101Smart.timeZoneNum[i+6]--;
                    break;
                }
            }
        }
        else{
            // Date mode stores the months one-based; January (index 0) becomes 1 in slot 10 or 13.
            if(cGpSmartObject==list[0]){
                Panel101Smart.timeZoneNum[10]=list[0].getSelectionIndex()+1;
            }
            else if(cGpSmartObject==list[1]){
                Panel101Smart.timeZoneNum[13]=list[1].getSelectionIndex()+1;
            }

        }
    }

    public boolean onPointerRelease() {
        // Releases go only to the keypad, which is the only control here that tracks them.
        return Smart_Object2.onPointerRelease();
    }
    public void onShutdown(){
        // The null checks let shutdown run more than once; it releases only the combo boxes and
        // leaves the keypad alone.
        for (int i = 0; i < 8; i++) {
            if (list[i] != null) {
                list[i].shutdown();
                list[i] = null;
            }
        }
    }
    
    /**
    * 보조 설정 화면의 그리기 타임존 세팅값 변경함수부분을 정의하기 위한 생성자
    */
    public Panel103Smart(int x1, int y1, int x2, int y2, int context){
        super(x1,y1,x2,y2,context);
        // Field initializers such as the combo box array have already run when init() is called,
        // because Java runs them right after the superclass constructor returns.
        init();
    }
}
