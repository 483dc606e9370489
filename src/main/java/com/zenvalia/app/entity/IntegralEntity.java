package com.zenvalia.app.entity;

/**
 * One line of the points ledger (/user/getScoreList, data.data). score is signed.
 */
public class IntegralEntity {
	private String score;
	private String scoreContent;
	private String createDateTime;

	public String getScore() {
		return score;
	}
	public String getScoreContent() {
		return scoreContent;
	}
	public String getCreateDateTime() {
		return createDateTime;
	}
}
