/*
 * Keeps picture layers in list order and finds them by key, creating a PicLayerClass bound to the
 * shared draw view when a key is new. The layer at index 0 is treated as the top layer.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;

public class PicLayerSet extends ArrayList<IPicLayer> implements IPicLayerManager{

    IDrawView m_drwV;
    public PicLayerSet(IDrawView drawView){
        m_drwV = drawView;
    }

    /**
     * Returns the first layer in list order whose key equals layKey, or null when there is none.
     */
    @Override
    public IPicLayer getPicLayer(String layKey) {
        Iterator<IPicLayer> iterator = iterator();
        synchronized (iterator) {
            IPicLayer perPicLyr;
            while (iterator.hasNext()) {
                perPicLyr = iterator.next();
                if (perPicLyr.getKey().equals(layKey)) {
                    return perPicLyr;
                }
            }
        }
        return null;
    }

    /**
     * Returns true when an existing layer's bitmap was replaced, with the old bitmap recycled, and
     * false when a new layer was appended at the end.
     */
    @Override
    public boolean setPicLayer(String key, Bitmap pic) {
        IPicLayer picLyrCls = getPicLayer(key);
        boolean isNotExist = picLyrCls == null;
        if (isNotExist) {
            picLyrCls = new PicLayerClass(pic, key, m_drwV);
            add(picLyrCls);
        }
        else
            picLyrCls.setBitmap(pic);
        return !isNotExist;
    }

    @Override
    public Iterator<IPicLayer> getIterator() {
        return iterator();
    }

    /**
     * Returns null when the set is empty.
     */
    @Override
    public IPicLayer getTopPicLayer() {
        return size() > 0 ? get(0) : null;
    }
}
