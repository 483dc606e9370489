/*
 * Builds and plays a spoken progress announcement for a run. Each call with a distance and an
 * elapsed time splits the distance into thousands, hundreds, tens and units digits and the time
 * into hour, minute and second digit pairs. Matching integer ids are appended to allRawId, which
 * is handed to MediaPlayerUtil's play and then cleared. One shared instance keeps every reported
 * time, so that when the distance is at least 2 the gap between the last two reports can be
 * announced as a split. Nothing is queued unless the stored "isToggle" flag is true, which is its
 * default.
 */
package com.zenvalia.app.utils;

import android.content.Context;

import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.util.ArrayList;
import java.util.List;

public class RunningSound2 {
    /**
     * Every time passed to pleyAudio(float, int), in call order; it is never cleared here, so it
     * grows for the life of the shared instance.
     */
    private List<Integer> timeall = new ArrayList<>();
    /**
     * Ids queued for one announcement; filled by bouldSound, jisuanDistance, HMS or pleyAudio(int)
     * and cleared right after each play call.
     */
    public List<Integer> allRawId = new ArrayList<Integer>();
    private float distance; //距离(米)
    private int runtime;
    /**
     * Digit fields reset at the start of every bouldSound; the "lost" ones hold the gap between
     * the last two reported times.
     */
    int thousands = 0,hundreds = 0,tens = 0,units = 0, hourTens = 0,minuteTens = 0,secondTens = 0,
            lostHourTens = 0,lostMinuteTens = 0,lostSecondTens = 0;
    int hourOnes = 0,minuteOnes = 0,secondOnes = 0,lostHourOnes = 0,lostMinuteOnes = 0,lostSecondOnes = 0;//个位数
    int index = 0;
    /**
     * Static and overwritten by every getInstance call, even when the instance already exists; it
     * is the context handed to MediaPlayerUtil.
     */
    private static Context context;
    /**
     * Difference between the last two entries of timeall; it keeps its previous value while fewer
     * than two times have been reported.
     */
    private int losttime=0;
    public static RunningSound2 runningSound=null;
    /**
     * The method is already synchronized on the class, so the inner block runs under the same lock
     * and only the first call creates the instance.
     */
    public static synchronized RunningSound2 getInstance(Context ac) {
        context=ac;
        if (runningSound == null) {
            synchronized (RunningSound2.class) {
                if (runningSound== null)
                    runningSound = new RunningSound2();

            }
        }
        return runningSound;
    }

    /**
     * The time is recorded before the toggle check, so splits stay correct after announcements are
     * turned back on; any exception while building the sequence is printed and swallowed.
     */
    public void pleyAudio(float meters,int time) {
        timeall.add(time);
        LogUhut.e("pleyAudio", "时间集合个数："+timeall.size());
        this.runtime = time;
        boolean isToggles = UserInfoSpHelper.getBoolean("isToggle", true);
        if (isToggles) {
            try {
                bouldSound(meters,runtime);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void bouldSound(float distance,int time) throws Exception {
        this.distance=distance;
        // The reset is required because the code below assigns only non-zero parts; without it, an
        // hour digit from a 3725 s report would survive into a later 59 s report.
        thousands = 0;hundreds = 0;tens = 0;units = 0;hourTens = 0;minuteTens = 0;secondTens = 0;lostHourTens= 0;lostMinuteTens = 0;
        lostSecondTens = 0;hourOnes = 0;minuteOnes = 0;secondOnes = 0;lostHourOnes = 0;lostMinuteOnes = 0;lostSecondOnes = 0;
        if (timeall.size()>=2){
            // Example: reported times 300 then 660 give losttime 360, which is announced as 6
            // minutes.
            losttime=timeall.get(timeall.size()-1)-timeall.get(timeall.size()-2);

        }
        // Example: time 3725 gives temp 125, so hourOnes 1, minuteOnes 2 and secondOnes 5.
        int temp = time % 3600;
        if (time >= 3600) { //时分秒
            hourOnes = time / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    minuteOnes = temp / 60;
                    if (temp % 60 != 0) {
                        secondOnes = temp % 60;
                    }
                } else {
                    secondOnes = temp;
                }
            }
        } else {        //分秒
            // Under an hour, 125 gives minuteOnes 2 and secondOnes 5, and hourOnes stays 0.
            minuteOnes = time / 60;
            if (time % 60 != 0) {
                secondOnes = time % 60;
            }
        }
        // The split digits are only computed here; below a distance of 2 all "lost" fields stay
        // zero and jisuanDistance skips them.
        if (distance>=2) {
            int temp1 = losttime % 3600;
            if (losttime >= 3600) {
                lostHourOnes = losttime / 3600;
                if (temp1 != 0) {
                    if (temp1 >= 60) {
                        lostMinuteOnes = temp1 / 60;
                        if (temp1 % 60 != 0) {
                            lostSecondOnes = temp1 % 60;
                        }
                    } else {
                        lostSecondOnes = temp1;
                    }
                }
            } else {        //分秒
                lostMinuteOnes = losttime / 60;
                if (losttime % 60 != 0) {
                    lostSecondOnes = losttime % 60;
                }
            }
            LogUhut.e("最后一千米时间"+losttime,lostMinuteOnes+"分钟 ,"+lostSecondOnes+"秒 ");
        }


        //时分秒
        if (hourOnes >= 10) {
            // Values of 10 or more are split into a tens and a ones digit, so 45 minutes becomes
            // minuteTens 4 and minuteOnes 5; the cast truncates the division.
            hourTens = (int) (Math.floor(hourOnes) / 10);
            hourOnes = hourOnes % 10;
        }


        if (minuteOnes >= 10) {
            minuteTens = (int) (Math.floor(minuteOnes) / 10);
            minuteOnes = minuteOnes % 10;
        }
        if (secondOnes >= 10) {
            secondTens = (int) (Math.floor(secondOnes) / 10);
            secondOnes = secondOnes % 10;
        }
        //最后一千米
        if (lostHourOnes >= 10) {
            lostHourTens = (int) (Math.floor(lostHourOnes) / 10);
            lostHourOnes = lostHourOnes % 10;
        }
        if (lostMinuteOnes>=10) {
            lostMinuteTens = (int) (Math.floor(lostMinuteOnes) / 10);
            lostMinuteOnes = lostMinuteOnes % 10;
        }
        if (lostSecondOnes>=10) {
            lostSecondTens = (int) (Math.floor(lostSecondOnes) / 10);
            lostSecondOnes = lostSecondOnes % 10;
        }



        //监听距离
        thousands = (int) (Math.floor(distance) / 1000);
        // Example: distance 1250.7 floors to 1250, giving thousands 1, hundreds 12 - 10 = 2, tens
        // 125 - 120 = 5 and units 0; thousands is not capped, so 12000 gives 12.
        hundreds = (int) (Math.floor(distance) / 100) - (thousands * 10);
        tens = (int) (Math.floor(distance) / 10) - (((thousands * 1000) + (hundreds * 100)) / 10);
        units = (int) Math.floor(distance) - ((thousands * 1000) + (hundreds * 100) + (tens * 10));
        LogUhut.e("语音播报", "距离distance-------->" + this.distance);

        // Exactly one prefix id at most: 24 for a distance of 3, 25 for 5 or exactly 10, 26 for
        // any distance above 10 whose units digit is 0 or 5 (20 included), and none otherwise.
        if (units==3 && hundreds==0 && thousands==0 && tens==0){
            allRawId.add(24);
        } else if(units==5 && hundreds==0 && thousands==0 && tens==0){
            allRawId.add(25);
        }else if(units==0 && hundreds==0 && thousands==0 && tens==1){
            allRawId.add(25);
        } else if (distance>10 && (units%5)==0 ) {
            allRawId.add(26);//相当于
        }
        jisuanDistance();
    }

    /**
     * Relies on the digit fields already set by bouldSound. It queues 20, then the distance parts,
     * then the time through HMS kinds 0 to 3, then the split after 42 when distance is at least 2,
     * and extra ids at exactly 20 or 40 before playing.
     */
    public void jisuanDistance() {
        allRawId.add(20);
        if (thousands > 0) {
            allRawId.add(thousands);
            allRawId.add(12);//千
        }
        if (hundreds > 0) {
            allRawId.add(hundreds);
            allRawId.add(11);//百米
            // Whole hundreds such as 300 get their unit ids here, because HMS(0, 0, 0) appends
            // nothing.
            if (tens == 0 && units == 0) {
                allRawId.add(17);
                allRawId.add(22);
            }
        }
        HMS(0, tens, units);
        //时分秒
        HMS(1, hourTens, hourOnes);
        HMS(2, minuteTens, minuteOnes);
        HMS(3, secondTens, secondOnes);
        //最后一千米
        if (distance>=2){
            allRawId.add(42); //最后一公里用
            HMS(1, lostHourTens, lostHourOnes);
            HMS(2, lostMinuteTens, lostMinuteOnes);
            HMS(3, lostSecondTens, lostSecondOnes);
        }

        // These extra ids are queued only when distance is exactly 20 or exactly 40.
        if (distance==20 ){
            allRawId.add(28); //您的目标是
            allRawId.add(38); //公里
            allRawId.add(18);
            allRawId.add(29); //请继续保持
        }else if (distance==40){
            allRawId.add(28); //您的目标是
            allRawId.add(38); //公里
            allRawId.add(19);
            allRawId.add(29); //请继续保持
        }
        // Clearing after play lets the next announcement start from an empty list.
        MediaPlayerUtil.getInstance(context).play(allRawId);
        allRawId.clear();
    }

    /**
     * Only 21 and 42 queue anything: 40 and 26, then 27 with 18 or 19. This overload does not
     * touch timeall or the digit fields.
     */
    public void pleyAudio(int distance) {
        boolean isToggles = UserInfoSpHelper.getBoolean("isToggle", true);
        if (isToggles && (distance == 21 || distance == 42)) {
            allRawId.add(40);
            allRawId.add(26);//相当于
            if (distance == 21) {
                allRawId.add(27);
                allRawId.add(18);
                MediaPlayerUtil.getInstance(context).play(allRawId);
                allRawId.clear();
            }
            if (distance == 42) {
                allRawId.add(27);
                allRawId.add(19);
                MediaPlayerUtil.getInstance(context).play(allRawId);
                allRawId.clear();
            }
        }
    }

    /**
     * Parses a decimal string and multiplies by ten, so "45" gives 450 and "1" gives 10.
     */
    public int dozens(String text) {
        return Integer.parseInt(text) * 10;
    }

    /**
     * Appends one number for a tens/ones pair, then a unit id chosen by the first argument. Tens 4
     * and ones 5 give "45" and then 450; tens 3 and ones 0 give "30" and then 300; tens 1 and ones
     * 0 give "1" and then 10; ones 7 alone gives 7. When both digits are zero it appends nothing,
     * not even the unit id.
     */
    public void HMS(int hours, int hourTens, int hourOnes) {
        boolean isHave = false;
        //时分秒
        if (hourTens > 0) {
            String hourStr = "";
            if (hourOnes > 0) {
                hourStr += hourTens + "" + hourOnes;
            } else {
                //10多分钟、30多分钟，且整
                if (hourTens > 1) {
                    hourStr += hourTens * 10;
                }else {
                    hourStr += hourTens  ;
                }
            }

            allRawId.add(dozens(hourStr));
            isHave = true;
        } else if (hourOnes > 0) {
            allRawId.add(hourOnes);
            isHave = true;
        }
        if (isHave) {
            // Kind 0 (distance) adds 17 and 22, 1 adds 14, 2 adds 15 and 3 adds 16; any other kind
            // adds no unit id.
            switch (hours) {
                case 0:
                    allRawId.add(17);//多米
                    allRawId.add(22);
                    break;
                case 1:
                    allRawId.add(14);
                    break;
                case 2:
                    allRawId.add(15);//多分种
                    break;
                case 3:
                    allRawId.add(16);//多秒钟
                    break;
            }
        }
    }
}
