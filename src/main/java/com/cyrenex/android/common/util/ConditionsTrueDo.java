package com.cyrenex.android.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A gate for values: while the flag is false, added values wait in order; once it is true, the
 * waiting ones and every later one go straight to the listener.
 */
public class ConditionsTrueDo<T> {

    public interface ConditionsTrueListener<T> {
        void getParam(T param);
    }

    private final ConditionsTrueListener<T> listener;
    private final List<T> waiting = new ArrayList<T>();
    private boolean flag;

    public ConditionsTrueDo(ConditionsTrueListener<T> listener) {
        this.listener = listener;
    }

    public void setFlag(boolean flag) {
        List<T> ready;
        synchronized (this) {
            this.flag = flag;
            if (!flag) {
                return;
            }
            ready = new ArrayList<T>(waiting);
            waiting.clear();
        }
        for (T param : ready) {
            listener.getParam(param);
        }
    }

    public void add(T param) {
        synchronized (this) {
            if (!flag) {
                waiting.add(param);
                return;
            }
        }
        listener.getParam(param);
    }
}
