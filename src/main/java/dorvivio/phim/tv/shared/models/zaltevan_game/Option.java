/*
 * Gson fills id, content and the two counts from quiz messages, and a missing count stays null.
 * status is transient, so Gson neither reads nor writes it.
 */
package dorvivio.phim.tv.shared.models.zaltevan_game;

import com.google.gson.annotations.SerializedName;

/**
 * One answer option of a quiz question. status is local display state.
 */
public class Option {
    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    @SerializedName("answer_count")
    private Integer answerCount;

    @SerializedName("value")
    private Integer value;

    private transient OptionStatus status;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Integer getAnswerCount() {
        return answerCount;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * value is the only server field with a setter, so code can change a decoded option's value in
     * place.
     */
    public void setValue(Integer value) {
        this.value = value;
    }

    public OptionStatus getStatus() {
        return status;
    }

    public void setStatus(OptionStatus status) {
        this.status = status;
    }
}
