package com.cyrenex.android.net;

/**
 * Result of an asynchronous POP call: the decoded body, or the failure, or the cancel.
 */
public interface FeedbackCallback<T> {

    void failed(Throwable t);

    void cancelled();

    void feedbackHeader(String key, String value);

    void feedbackBody(T result);
}
