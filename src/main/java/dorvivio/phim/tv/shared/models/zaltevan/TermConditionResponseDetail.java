package dorvivio.phim.tv.shared.models.zaltevan;

import com.google.gson.annotations.SerializedName;

/**
 * The live quiz game of a stream as the terms answer describes it: its state, whether the user
 * joined, and the sponsor shown with it. Read-only; fields map by their serialized names.
 */
public class TermConditionResponseDetail {
    @SerializedName("title")
    private String title;

    @SerializedName("logo")
    private String logo;

    @SerializedName("investor_logo")
    private String investorLogo;

    @SerializedName("investor_name")
    private String investorName;

    @SerializedName("popup_content")
    private String popupContent;

    /** 1 started, 2 over. */
    @SerializedName("game_status")
    private int gameStatus;

    /** 0 invited, 1 joined, 2 or 3 may not join. */
    @SerializedName("join_status")
    private int joinStatus;

    @SerializedName("is_joined")
    private int isJoined;

    @SerializedName("join_deadline")
    private long joinDeadline;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getInvestorLogo() {
        return investorLogo;
    }

    public String getInvestorName() {
        return investorName;
    }

    public String getPopupContent() {
        return popupContent;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public int getIsJoined() {
        return isJoined;
    }

    public long getJoinDeadline() {
        return joinDeadline;
    }
}
