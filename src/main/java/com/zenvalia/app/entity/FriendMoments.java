package com.zenvalia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Moments list reply (getMessageList, getUserMessageList, getOneMessage): data.count and
 * data.message. The nested classes are inner ones, so callers create them through an instance.
 * Serializable because a Message travels in Intent extras.
 */
public class FriendMoments implements Serializable {
	public String code;
	public String msg;
	public Data data;

	public class Data implements Serializable {
		public String count;//动态总数
		public List<Message> message;

		public class Message implements Serializable {
			public String id;
			public String userId;
			public String nickName;
			public String picture;
			public String certificationName;
			public String type;//1 图文 2-7 链接卡片
			public String title;
			public String address;
			public String createDateTime;
			public String extData;
			public String isDel;
			public String isFollowed;
			public String isUpvote;
			public String upvoteNumber;
			public String replyNumber;
			public String replyCount;
			public Url url;
			public List<Imgs> imgs;
			public List<Lable> tagName;
			public List<UpvoteUserName> upvoteUserName;
			public List<com.zenvalia.app.entity.Reply> reply;

			// link card of types 2 to 7
			public class Url implements Serializable {
				public String url;
				public String imgUrl;
				public String imgTitle;
			}

			public class Imgs implements Serializable {
				public Img url;

				public class Img implements Serializable {
					public String src;
					public String width;
					public String height;
				}
			}

			public class Lable implements Serializable {
				public String tagId;
				public String tagName;
			}

			public class UpvoteUserName implements Serializable {
				public String userId;
				public String nickName;
				public String picture;
			}

			// the older adapter's name for a comment
			public class Reply extends com.zenvalia.app.entity.Reply {
			}
		}
	}
}
