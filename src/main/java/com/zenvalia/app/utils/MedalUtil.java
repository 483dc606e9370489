/*
 * Builds a fixed catalog of eleven medals with ids 1 to 11 and splits it into earned and
 * not-earned lists from a set of ids. Earned ids come either as a comma-separated string or as a
 * list of MedalEntity.Data. Both forms are turned into a set of id strings, and medals() filters
 * the catalog against that set while keeping catalog order. Each call builds new Medal objects, so
 * callers can change the results without affecting other calls.
 */
package com.zenvalia.app.utils;

import com.zenvalia.app.entity.Medal;
import com.zenvalia.app.entity.MedalEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MedalUtil {
	public MedalUtil(){
		
	}
	
	
	// 获取勋章列表
	public static List<Medal> medalList(){
		
		// A new list on every call. The order here, ids 1 to 11, is the order every filtered
		// result keeps.
		List<Medal> medalList = new ArrayList<Medal>();
		
		Medal medal1 = new Medal();
		medal1.name = "Rookie";
		medal1.request = "1km";
		medal1.nickName = "运动新秀";
		medal1.runType = "单次";
		medal1.medalid = 1;
		// starsNum equals medalid for every entry. Medals 1 to 6 are single-run distances, 7 to 10
		// are total-distance goals and 11 is a consecutive-days goal.
		medal1.starsNum = 1;
		
		Medal medal2 = new Medal();
		medal2.name = "3km";
		medal2.request = "3km";
		medal2.nickName = "3km勋章";
		medal2.runType = "单次";
		medal2.medalid = 2;
		medal2.starsNum = 2;
		
		Medal medal3 = new Medal();
		medal3.name = "5km";
		medal3.request = "5km";
		medal3.nickName = "5km勋章";
		medal3.runType = "单次";
		medal3.medalid = 3;
		medal3.starsNum = 3;
		
		Medal medal4 = new Medal();
		medal4.name = "10km";
		medal4.request = "10km";
		medal4.nickName = "10km勋章";
		medal4.runType = "单次";
		medal4.medalid = 4;
		medal4.starsNum = 4;
		
		Medal medal5 = new Medal();
		medal5.name = "Half marathon";
		medal5.request = "21.09km";
		medal5.nickName = "半马勋章";
		medal5.runType = "单次";
		medal5.medalid = 5;
		medal5.starsNum = 5;
		
		Medal medal6 = new Medal();
		medal6.name = "Full marathon";
		medal6.request = "42.19km";
		medal6.nickName = "全马勋章";
		medal6.runType = "单次";
		medal6.medalid = 6;
		medal6.starsNum = 6;
		
		Medal medal7 = new Medal();
		medal7.name = "Vanguard";
		medal7.request = "50km";
		medal7.nickName = "运动先锋";
		medal7.runType = "总距离";
		medal7.medalid = 7;
		medal7.starsNum = 7;
		
		Medal medal8 = new Medal();
		medal8.name = "Elite";
		medal8.request = "500km";
		medal8.nickName = "运动精英";
		medal8.runType = "总距离";
		medal8.medalid = 8;
		medal8.starsNum = 8;
		
		Medal medal9 = new Medal();
		medal9.name = "King";
		medal9.request = "5000km";
		medal9.nickName = "运动王者";
		medal9.runType = "总距离";
		medal9.medalid = 9;
		medal9.starsNum = 9;
		
		Medal medal10 = new Medal();
		medal10.name = "Ambassador";
		medal10.request = "39900km";
		medal10.nickName = "环球大使";
		medal10.runType = "总距离";
		medal10.medalid = 10;
		medal10.starsNum = 10;
		
		Medal medal11 = new Medal();
		medal11.name = "Master";
		medal11.request = "5天";
		medal11.nickName = "运动达人";
		medal11.runType = "连续";
		medal11.medalid = 11;
		medal11.starsNum = 11;
		
		medalList.add(medal1);
		medalList.add(medal2);
		medalList.add(medal3);
		medalList.add(medal4);
		medalList.add(medal5);
		medalList.add(medal6);
		medalList.add(medal7);
		medalList.add(medal8);
		medalList.add(medal9);
		medalList.add(medal10);
		medalList.add(medal11);
		
		
		return medalList;
		
	}

    // 获取一个勋章
    public static Medal getOneMedel(int medalid){

        Medal medalL = null ;
        List<Medal> list  = medalList();

        // Linear search by id. Any id outside 1 to 11, such as 0, leaves the result null.
        for (int i = 0 ; i < list.size() ; i++){
            if(medalList().get(i).medalid == medalid){
                medalL = medalList().get(i);
                break;
            }
        }

        return medalL;
    }
	

	/** The medals earned: ids as MedalActivity caches them, e.g. "3,12" ("0" for none). */
	public static List<Medal> getNowMedal(String ids) {
		return medals(idSet(ids), true);
	}

	/** The medals not earned yet. */
	public static List<Medal> getNoMedal(String ids) {
		return medals(idSet(ids), false);
	}

	public static List<Medal> getNowMedal(List<MedalEntity.Data> data) {
		return medals(idSet(data), true);
	}

	public static List<Medal> getNoMedal(List<MedalEntity.Data> data) {
		return medals(idSet(data), false);
	}

	private static Set<String> idSet(String ids) {
		Set<String> set = new HashSet<String>();
		if (ids != null) {
			// Each piece is trimmed, so " 3, 5" gives {"3","5"}. A null string gives an empty set,
			// so every medal counts as not earned. "0" matches no catalog id.
			for (String id : ids.split(",")) {
				set.add(id.trim());
			}
		}
		return set;
	}

	private static Set<String> idSet(List<MedalEntity.Data> data) {
		Set<String> set = new HashSet<String>();
		for (MedalEntity.Data d : data) {
			// Ids are compared as strings against String.valueOf(medalid), so "3" matches medal 3
			// but "03" does not.
			set.add(d.medalId);
		}
		return set;
	}

	private static List<Medal> medals(Set<String> ids, boolean earned) {
		List<Medal> list = new ArrayList<Medal>();
		for (Medal m : medalList()) {
			// earned decides which side is kept. getNowMedal and getNoMedal use the same id set,
			// so between them they cover the catalog with no overlap. For example, "3,12" gives
			// [5km] for earned and the other ten medals for not earned.
			if (ids.contains(String.valueOf(m.medalid)) == earned) {
				list.add(m);
			}
		}
		return list;
	}
}
