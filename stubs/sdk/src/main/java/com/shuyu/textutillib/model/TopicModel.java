// Stands in for com.shuyu.textutillib.model.TopicModel (RichEditText library, not served): a topic
// (#name#) inserted in a RichEditText.
package com.shuyu.textutillib.model;

import java.io.Serializable;

public class TopicModel implements Serializable {

    private String topicName;
    private String topicId;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
