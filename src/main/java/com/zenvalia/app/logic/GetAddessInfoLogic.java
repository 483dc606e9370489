/*
 * Loads a bundled address tree of provinces, cities and districts from an asset, stores it as a
 * database row, and builds static lookup tables from it. setAddessInfo parses the asset and saves
 * it, then calls initProvinceDatas, which reads the row back through getAddessInfo.
 * initProvinceDatas fills name arrays, name maps and district-id maps. The find methods answer
 * district-id lookups from those tables, so initProvinceDatas must have run before findAddessInfo
 * or findAddessInfo3, whose maps start as null. All tables are static and shared by every caller.
 */
package com.zenvalia.app.logic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.entity.AddessModel;
import com.zenvalia.app.entity.CityModel;
import com.zenvalia.app.entity.DistrictModel;
import com.zenvalia.app.entity.ProvinceModel;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class GetAddessInfoLogic {

    public static  ProvinceModel addessModelData;
    /**
     * Both maps stay null until initProvinceDatas runs. For a province whose isCity is "1", the
     * values leave out the city part, as in "P-D".
     */
    public static Map<String,String>mZipcodeDatasMap2;//区 id 对应 省-市-区 名
    public static Map<String,String>mZipcodeDatasMap3;//区 id 对应 省-市 名
    /**
     * Callback for setAddessInfo. It receives the stored model, or null when msg is not "success".
     */
    public interface AddessModelInfo{
        void callInof(AddessModel addessModel);
    }

    /**
     * Runs synchronously. Any exception, from JSON parsing through the database save, is printed,
     * and call is then never invoked.
     */
    public static void setAddessInfo(final AddessModelInfo call){
        String str = Utils.getAssets("addessinfo.txt");
        try {

            JSONObject jsonData = new JSONObject(str);
            String msg = jsonData.getString("msg");
            String code = jsonData.getString("code");
            if (msg.equals("success")){
                String data = jsonData.getString("data");
                Gson gson = new Gson();
                AddessModel adm = gson.fromJson(data, AddessModel.class);
                DbManager db = DBUtils.getInstence().getDB();
                // The fixed id 1 means saveOrUpdate replaces the same row on repeated calls.
                adm.setAddessModelID(1);
                // The three lists are also written as JSON strings, because getAddessInfo decodes
                // these string fields back into lists.
                adm.setCitysString(gson.toJson(adm.getCity()));
                adm.setDistrictsString(gson.toJson(adm.getDistrict()));
                adm.setProvincesString(gson.toJson(adm.getProvince()));
                db.saveOrUpdate(adm);
                // Tables are rebuilt before the callback, so code run from call sees them filled.
                initProvinceDatas("0");
                // The callback receives a fresh read from the database, not the adm object parsed
                // above.
                call.callInof(getAddessInfo());
            }else {
                call.callInof(null);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Returns null when no row is stored or when the query throws DbException.
     */
    public static AddessModel getAddessInfo(){
        DbManager db = DBUtils.getInstence().getDB();
        AddessModel adm1 = null;
        Gson gson = new Gson();
        try {
            adm1 = db.selector(AddessModel.class).findFirst();
            if (adm1!=null){
                // TypeToken keeps the element type, which Gson needs in order to build
                // ProvinceModel objects rather than generic maps.
                Type listType = new TypeToken<ArrayList<ProvinceModel>>(){}.getType();
                List<ProvinceModel> provinceModels = gson.fromJson(adm1.getProvincesString(), listType);
                adm1.setProvince(provinceModels);
                listType = new TypeToken<ArrayList<CityModel>>(){}.getType();
                List<CityModel> cityModels = gson.fromJson(adm1.getCitysString(), listType);
                adm1.setCity(cityModels);
                listType = new TypeToken<ArrayList<DistrictModel>>(){}.getType();
                List<DistrictModel> districtModels = gson.fromJson(adm1.getDistrictsString(), listType);
                adm1.setDistrict(districtModels);
            }else {
                adm1 = null;
            }

        }catch (DbException e){
            e.printStackTrace();
            adm1 = null;
        }
        return adm1;
    }


    /**
     * Set by initProvinceDatas to the first district of the first city of the first province, and
     * empty until then.
     */
    public static String mCurrentDistrictName="";

    /**
     * 邮编
     */
    public String mCurrentZipCode="";

    // key - 区 id values - 省、市、区的下标
    public static Map<String, int[]> mDataMap = new HashMap<String, int[]>();


    // 所有省
    public static String[] mProvinceDatas;
    // key - 省 value - 市s
    public static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    // key - 市 values - 区s
    public static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    // key - 区 values - 邮编
    public static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    // 当前省的名称
    public static String mCurrentProviceName;
    // 当前市的名称
    public static String mCurrentCityName="";


    /**
     * mZipcodeDatasMap2 and mZipcodeDatasMap3 are replaced on each call. The other maps are only
     * added to with put, so keys from an earlier call remain.
     */
    public static void initProvinceDatas(String citycode) {
        try {
            mZipcodeDatasMap2 = new HashMap<String, String>();
            mZipcodeDatasMap3 = new HashMap<String, String>();
            AddessModel addessModel = getAddessInfo();
            if (addessModel!=null){
                // The current names default to the first province, its first city, and that city's
                // first district.
                mCurrentProviceName = addessModel.getProvince().get(0).getProvinceName();
                List<CityModel> citys = addessModel.getProvince().get(0).getCityList(addessModel, addessModel.getProvince().get(0).getProvinceID());
                if (citys!=null&&!citys.isEmpty()){
                    mCurrentCityName = citys.get(0).getCityName();
                    List<DistrictModel> districtModels = citys.get(0).getDistrictList(addessModel, citys.get(0).getCityID());
                    mCurrentDistrictName  = districtModels.get(0).getDistrictName();
                }
            }

            // When no model is stored, addessModel is null here and this line throws
            // NullPointerException. The catch below prints it, and the two new maps stay empty.
            mProvinceDatas = new String[addessModel.getProvince().size()];
            for (int i=0; i< addessModel.getProvince().size(); i++) {
                mProvinceDatas[i]= addessModel.getProvince().get(i).getProvinceName();
                List<CityModel> cityList = addessModel.getProvince().get(i).getCityList(addessModel, addessModel.getProvince().get(i).getProvinceID());
                String[] cityNames = new String[cityList.size()];
                for (int j=0; j< cityList.size(); j++) {
                    cityNames[j]= cityList.get(j).getCityName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList(addessModel, cityList.get(j).getCityID());
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k=0; k<districtList.size(); k++) {
                        // 遍历市下的区
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getDistrictID(), districtList.get(k).getCityID(), districtList.get(k).getDistrictName());
                        // For a province with isCity "1", city names are left out. With province
                        // P, city C and district D, mZipcodeDatasMap gets key "PD", and maps 2 and
                        // 3 both get "P-D". Otherwise map 2 gets "P-C-D" and map 3 gets "P-C".
                        if(addessModel.getProvince().get(i).getIsCity().equals("1")){
                            mZipcodeDatasMap.put(addessModel.getProvince().get(i).getProvinceName()+districtList.get(k).getDistrictName(), districtList.get(k).getDistrictID());
                            mZipcodeDatasMap2.put(districtList.get(k).getDistrictID(),addessModel.getProvince().get(i).getProvinceName()+"-"+districtList.get(k).getDistrictName());
                            mZipcodeDatasMap3.put(districtList.get(k).getDistrictID(),addessModel.getProvince().get(i).getProvinceName()+"-"+districtList.get(k).getDistrictName());
                        }else {
                            mZipcodeDatasMap3.put(districtList.get(k).getDistrictID(),addessModel.getProvince().get(i).getProvinceName()+"-"+cityList.get(j).getCityName());
                            mZipcodeDatasMap2.put(districtList.get(k).getDistrictID(),addessModel.getProvince().get(i).getProvinceName()+"-"+cityList.get(j).getCityName()+"-"+districtList.get(k).getDistrictName());
                        }
                        // Added for every district whatever isCity is, so the key "PCD" maps to
                        // the district id in both cases.
                        mZipcodeDatasMap.put(addessModel.getProvince().get(i).getProvinceName()+cityList.get(j).getCityName()+districtList.get(k).getDistrictName(), districtList.get(k).getDistrictID());// 以区为单位的邮编映射

                        // Stores the district's position in the province, city and district lists.
                        // The fourth district of the first city of the third province stores
                        // {2,0,3}.
                        int[] data3 = {i,j,k};
                        mDataMap.put(districtList.get(k).getDistrictID(),data3);

                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getDistrictName();
                    }
                    // Keyed by city name alone, so a later city with the same name replaces the
                    // earlier array.
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                mCitisDatasMap.put(addessModel.getProvince().get(i).getProvinceName(), cityNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据这id 找 省市和区名
     */
    public static String findAddessInfo(String codeID){
        // Returns the province-city form, or null for an unknown id. It throws
        // NullPointerException if initProvinceDatas has never run.
        String addString = mZipcodeDatasMap3.get(codeID);
        return addString;
    }

    /**
     * 根据这id 找 省市和区名
     */
    public static String findAddessInfo3(String codeID){
        // Returns the province-city-district form from mZipcodeDatasMap2, with the same null rules
        // as findAddessInfo.
        String addString = mZipcodeDatasMap2.get(codeID);
        return addString;
    }

    /**
     * 根据这id 找 省、市、区的下标
     */
    public static int[] findAddessInfoIdss(String codeID){
        // mDataMap starts as an empty map, so before initialization this returns null rather than
        // throwing.
        return mDataMap.get(codeID);
    }


}
