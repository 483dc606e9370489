/*
 * Fetches three paged user lists from the server (friends, followed, follow) and mirrors each page
 * into a local table, with one DAO per list. Each method sends startId and director to its
 * endpoint through HttpHelper.getResult and wraps the caller's ExecResult in an anonymous
 * callback. On a non-empty page the callback clears the cached id range the page spans, saves the
 * page tagged with the current user's id, and passes the server object on. On an empty or null
 * page it calls deleteByStartId instead. On error it rebuilds a FriendDTO from up to 10 cached
 * rows and reports it as success, while fail is passed straight through.
 */
package com.zenvalia.app.logic;

import com.zenvalia.app.db.FollowDao;
import com.zenvalia.app.db.FollowedDao;
import com.zenvalia.app.db.FriendDao;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.model.FollowModel;
import com.zenvalia.app.model.FollowedModel;
import com.zenvalia.app.model.FriendModel;
import com.zenvalia.app.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

public class ContractLogic {

    /**
     * startId and result are read again inside the callback, so they must stay unchanged after the
     * call. director is sent to the server and is reused for the cache query in the error path.
     */
    public static void getUserFriends(final String startId,String director,final HttpHelper.ExecResult<FriendDTO> result){
        Map<String, Object> Params = new HashMap<String, Object>();
        Params.put("startId", startId);
        Params.put("director", director);
        HttpHelper helper = new HttpHelper();
        helper.getResult(Params, "user_getUserFriends", "/user/getUserFriends", FriendDTO.class, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                // Only a page with at least one user refreshes the cache. A null object, a null
                // list or an empty list all fall through to the else branch.
                if(obj != null && obj.users != null && obj.users.size() > 0){
                    // The page is taken as sorted by descending id. For ids 30 down to 21, the
                    // last entry gives minId "21" and the first gives maxId "30".
                    int idx = obj.users.size();
                    String minId = obj.users.get(idx-1).id;
                    String maxId = obj.users.get(0).id;
                    //缓存
                    FriendDao.getIntance().deleteByIdRegion(minId,maxId);
                    // The range delete runs before saveAll, so the rows written next are not
                    // caught by that delete.
                    List<FriendModel> friendModels = new ArrayList<>();
                    for (FriendDTO.User user:obj.users) {
                        FriendModel friendModel = new FriendModel();
                        // id and userId must be decimal strings. Long.valueOf throws
                        // NumberFormatException otherwise, and nothing here catches it.
                        friendModel.setId(Long.valueOf(user.id));
                        friendModel.setNickName(user.nickName);
                        friendModel.setDistance(user.totalDistance);
                        // friendId holds the listed user, while setUserId below holds the
                        // logged-in owner taken from the UserInfo singleton, so each row records
                        // both sides of the relation.
                        friendModel.setFriendId(Long.valueOf(user.userId));
                        friendModel.setPicture(user.picture);
                        friendModel.setRealName(user.realName);
                        friendModel.setUserId(Long.valueOf(UserInfo.getInstance().getUserId()));
                        friendModel.setGender(user.gender);
                        friendModel.setAge(user.age);
                        friendModels.add(friendModel);
                    }
                    // A DbException on save is printed and ignored, and the caller still receives
                    // the server page.
                    try {
                        FriendDao.getIntance().saveAll(friendModels);
                    }catch (DbException e){
                        e.printStackTrace();
                    }
                    result.success(obj);
                }else{

                    // When nothing comes back for this cursor, deleteByStartId is called with
                    // startId. success is still called with obj, which may be null, so callers
                    // must check it.
                    try {
                        FriendDao.getIntance().deleteByStartId(startId);
                    }catch (DbException e){
                        e.printStackTrace();
                    }
                    result.success(obj);
                }
            }

            @Override
            public void fail(int code, String msg) {
                // fail is relayed without touching the cache.
                result.fail(code,msg);
            }

            @Override
            public void error(int code, String msg) {
                // Reached when the request itself errors. A new DTO with an empty list is built,
                // so success gets a non-null users list even when the cache holds nothing.
                FriendDTO friendDTO = new FriendDTO();
                friendDTO.users = new ArrayList<>();
                try {
                    // Reads at most 10 cached rows from startId in the direction given by
                    // director, the same parameters the request used.
                    List<FriendModel> findAll = FriendDao.getIntance().getListByStartId(startId,10,director);
                    if(findAll != null){
                        for (FriendModel fol:findAll) {
                            // User is an inner class of FriendDTO, so each instance is created
                            // through the enclosing friendDTO.
                            FriendDTO.User user = friendDTO.new User();
                            user.id  = String.valueOf(fol.getId());
                            user.nickName = fol.getNickName();
                            user.userId = String.valueOf(fol.getFriendId());
                            // Values read from the model go back into the DTO's string fields,
                            // such as id, userId and totalDistance, through String.valueOf.
                            user.totalDistance = String.valueOf(fol.getDistance());
                            user.picture = fol.getPicture();
                            user.gender = fol.getGender();
                            user.age = fol.getAge();
                            friendDTO.users.add(user);
                        }
                    }
                    // Cached data is reported as success, so the caller cannot tell it from a live
                    // page. Only a DbException on read leads to error, carrying the original code
                    // and message.
                    result.success(friendDTO);
                }catch (DbException e){
                    e.printStackTrace();
                    result.error(code,msg);
                }
            }
        });
    }

    /**
     * Same flow as getUserFriends, but against /user/getUserFollowed and FollowedDao.
     */
    public static void getUserFollowed(final String startId,String director,final HttpHelper.ExecResult<FriendDTO> result){
        Map<String, Object> Params = new HashMap<String, Object>();
        Params.put("startId", startId);
        Params.put("director", director);
        HttpHelper helper = new HttpHelper();
        helper.getResult(Params, "user_getUserFollowed", "/user/getUserFollowed", FriendDTO.class, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                if(obj != null && obj.users != null && obj.users.size() > 0){
                    int idx = obj.users.size();
                    // minId comes from the last entry and maxId from the first, under the same
                    // descending-order rule as in getUserFriends.
                    String minId = obj.users.get(idx-1).id;
                    String maxId = obj.users.get(0).id;
                    //缓存
                    FollowedDao.getIntance().deleteByIdRegion(minId,maxId);
                    List<FollowedModel> followedModels = new ArrayList<>();
                    for (FriendDTO.User user:obj.users) {
                        FollowedModel followedModel = new FollowedModel();
                        followedModel.setId(Long.valueOf(user.id));
                        followedModel.setNickName(user.nickName);
                        // The listed user's id is stored as followedId, and setUserId below
                        // records the logged-in owner.
                        followedModel.setFollowedId(Long.valueOf(user.userId));
                        followedModel.setPicture(user.picture);
                        followedModel.setDistance(user.totalDistance);
                        followedModel.setRealName(user.realName);
                        followedModel.setUserId(Long.valueOf(UserInfo.getInstance().getUserId()));
                        followedModel.setGender(user.gender);
                        followedModel.setAge(user.age);
                        followedModels.add(followedModel);
                    }

                    try {
                        FollowedDao.getIntance().saveAll(followedModels);
                    }catch (DbException e){
                        e.printStackTrace();
                    }
                    result.success(obj);
                }else{

                    try {
                        // An empty or null page calls deleteByStartId, and success is still passed
                        // obj, which may be null.
                        FollowedDao.getIntance().deleteByStartId(startId);
                    }catch (DbException e){
                        e.printStackTrace();
                    }

                    result.success(obj);
                }
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code,msg);
            }

            @Override
            public void error(int code, String msg) {
                FriendDTO friendDTO = new FriendDTO();
                friendDTO.users = new ArrayList<>();
                try {
                    // The offline fallback reads up to 10 cached rows from startId in the
                    // direction given by director, and only a DbException turns into error.
                    List<FollowedModel> followlist = FollowedDao.getIntance().getListByStartId(startId, 10, director);
                    if (followlist != null) {
                        for (FollowedModel fol : followlist) {
                            FriendDTO.User user = friendDTO.new User();
                            user.id = String.valueOf(fol.getId());
                            user.userId = String.valueOf(fol.getFollowedId());
                            user.nickName = fol.getNickName();
                            user.totalDistance = String.valueOf(fol.getDistance());
                            user.picture = fol.getPicture();
                            user.age = fol.getAge();
                            user.gender = fol.getGender();
                            friendDTO.users.add(user);
                        }
                    }
                    result.success(friendDTO);

                }catch (DbException e){
                    e.printStackTrace();
                    result.error(code,msg);
                }
            }
        });
    }

    /**
     * Same flow again, against /user/getUserFollow and FollowDao.
     */
    public static void getUserFollow(final String startId,String director,final HttpHelper.ExecResult<FriendDTO> result){
        Map<String, Object> params = new HashMap<>();
        params.put("startId", startId);
        params.put("director", director);
        HttpHelper helper = new HttpHelper();
        helper.getResult(params, "user_getUserFollow", "/user/getUserFollow", FriendDTO.class, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                if(obj != null && obj.users != null && obj.users.size() > 0){
                    int idx = obj.users.size();
                    String minId = obj.users.get(idx-1).id;
                    String maxId = obj.users.get(0).id;
                    //缓存
                    FollowDao.getIntance().deleteByIdRegion(minId,maxId);
                    List<FollowModel> followModels = new ArrayList<>();
                    for (FriendDTO.User user:obj.users) {
                        FollowModel followModel = new FollowModel();
                        followModel.setId(Long.valueOf(user.id));
                        followModel.setNickName(user.nickName);
                        // The listed user's id is stored as followId.
                        followModel.setFollowId(Long.valueOf(user.userId));
                        followModel.setPicture(user.picture);
                        followModel.setDistance(user.totalDistance);
                        followModel.setRealName(user.realName);
                        followModel.setUserId(Long.valueOf(UserInfo.getInstance().getUserId()));
                        followModel.setGender(user.gender);
                        followModel.setAge(user.age);
                        followModels.add(followModel);
                    }
                    try {
                        FollowDao.getIntance().saveAll(followModels);
                    }catch (DbException e){
                        e.printStackTrace();
                    }
                    result.success(obj);
                }else{

                    try {
                        // With no users returned, the rows starting at startId are removed, and
                        // success still receives obj, possibly null.
                        FollowDao.getIntance().deleteByStartId(startId);
                    }catch (DbException e){
                        e.printStackTrace();
                    }

                    result.success(obj);
                }
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code,msg);
            }

            @Override
            public void error(int code, String msg) {
                FriendDTO friendDTO = new FriendDTO();
                friendDTO.users = new ArrayList<>();
                try {
                    // At most 10 cached rows are returned as a success page when the request
                    // errors.
                    List<FollowModel> followlist = FollowDao.getIntance().getListByStartId(startId, 10, director);
                    if (followlist != null) {
                        for (FollowModel fol : followlist) {
                            FriendDTO.User user = friendDTO.new User();
                            user.id = String.valueOf(fol.getId());
                            user.userId = String.valueOf(fol.getFollowId());
                            user.nickName = fol.getNickName();
                            user.totalDistance = String.valueOf(fol.getDistance());
                            user.picture = fol.getPicture();
                            user.age = fol.getAge();
                            user.gender = fol.getGender();
                            friendDTO.users.add(user);
                        }
                    }
                    result.success(friendDTO);
                }catch (DbException e){
                    e.printStackTrace();
                    result.error(code,msg);
                }
            }
        });
    }
}
