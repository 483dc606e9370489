/*
 * Models a recommendation response in three levels. The top object carries code and message plus a
 * list of recommendation groups. Each group has an int id, a name, a type and its own list of
 * items, and each item holds one post's location, title, image, author, counters and flags. Every
 * level is reached through private fields with getters and setters. The nested classes are static,
 * so a group or item can be created without an enclosing instance.
 */
package com.zenvalia.app.entity;

import java.util.List;

public  class RecommendedDetails {
    private String code;
    private String msg;
    private List<RecommendedDetailsity1> data;

    public void setCode(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }

    public void setData(List<RecommendedDetailsity1> data) {
        this.data = data;
    }
    public List<RecommendedDetailsity1> getData() {
        return data;
    }

    /**
     * A single recommendation group. Its recommendName and recommendType are stored as given and
     * are not checked against the items it holds.
     */
    public static class RecommendedDetailsity1 {
        private int id;
        private String recommendName;
        private String recommendType;
        /**
         * This data list has the same name as the outer one but holds items, not groups, so the
         * two getData() calls return different element types.
         */
        private List<RecommendedDetailsity2> data;

        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        public void setRecommendName(String recommendName) {
            this.recommendName = recommendName;
        }
        public String getRecommendName() {
            return recommendName;
        }

        public void setRecommendType(String recommendType) {
            this.recommendType = recommendType;
        }
        public String getRecommendType() {
            return recommendType;
        }

        public void setData(List<RecommendedDetailsity2> data) {
            this.data = data;
        }
        public List<RecommendedDetailsity2> getData() {
            return data;
        }

        /**
         * One post within a group, with each field exposed through a setter and getter pair.
         */
        public static class RecommendedDetailsity2 {

            /**
             * All item values are Strings, including counters and coordinates, so numeric use
             * needs parsing by the caller. Flags such as isDel and isTipOff must be compared as
             * text.
             */
            private String createDateTime;
            private String address;
            private String usersNumber;
            private String type;
            private String isTipOff;
            private String img;
            private String lng;
            private String title;
            private String lat;
            private String isDel;
            private String replyNumber;
            private String id;
            private String nickName;
            /**
             * Stored independently of upvoteNumber and replyNumber, and nothing here sums them.
             * Setting upvoteNumber "3" and replyNumber "2" leaves this field unchanged unless it
             * is set on its own.
             */
            private String upvoteAndReplyNumber;
            private String userId;
            private String picture;
            private String upvoteNumber;

            /**
             * The item id is a String, while the group id above is an int.
             */
            public void setId(String id) {
                this.id = id;
            }
            public String getId() {
                return id;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
            public String getUserId() {
                return userId;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }
            /**
             * Returns Object although the field and setter use String, so callers must cast or
             * call toString() to get the text. getLat and getAddress below do the same.
             */
            public Object getLng() {
                return lng;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }
            public Object getLat() {
                return lat;
            }

            public void setAddress(String address) {
                this.address = address;
            }
            public Object getAddress() {
                return address;
            }

            public void setType(String type) {
                this.type = type;
            }
            public String getType() {
                return type;
            }

            public void setTitle(String title) {
                this.title = title;
            }
            public String getTitle() {
                return title;
            }

            public void setUsersNumber(String usersNumber) {
                this.usersNumber = usersNumber;
            }
            public String getUsersNumber() {
                return usersNumber;
            }

            public void setReplyNumber(String replyNumber) {
                this.replyNumber = replyNumber;
            }
            public String getReplyNumber() {
                return replyNumber;
            }

            public void setUpvoteNumber(String upvoteNumber) {
                this.upvoteNumber = upvoteNumber;
            }
            public String getUpvoteNumber() {
                return upvoteNumber;
            }

            public void setIsTipOff(String isTipOff) {
                this.isTipOff = isTipOff;
            }
            public String getIsTipOff() {
                return isTipOff;
            }

            public void setIsDel(String isDel) {
                this.isDel = isDel;
            }
            public String getIsDel() {
                return isDel;
            }

            public void setCreateDateTime(String createDateTime) {
                this.createDateTime = createDateTime;
            }
            public String getCreateDateTime() {
                return createDateTime;
            }

            public void setUpvoteAndReplyNumber(String upvoteAndReplyNumber) {
                this.upvoteAndReplyNumber = upvoteAndReplyNumber;
            }
            public String getUpvoteAndReplyNumber() {
                return upvoteAndReplyNumber;
            }

            public void setImg(String img) {
                this.img = img;
            }
            public String getImg() {
                return img;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }
            public String getPicture() {
                return picture;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
            public String getNickName() {
                return nickName;
            }

        }

    }
}
