/*
 * Holds one keyed bitmap layer of a drawing view and builds a flattened preview of it.
 * updatePreviewPic draws the layer bitmap onto a new bitmap sized to the view's logic extent. It
 * then draws every step row stored under the same key on top, swaps in the result as the preview
 * and calls each registered listener. Both setBitmap and the preview update recycle the bitmap
 * they replace, so a caller must not keep drawing an earlier bitmap after a new one is handed in.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.example.neonstatic.dRECT;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicLayerClass implements IPicLayer {

    Bitmap m_layerPic;
    String m_layerKey;
    IDrawView m_drawView;
    boolean m_visible = true;
    Bitmap m_previewPic;
    List<IQueryDataLoaded> m_dtLoadLisers = new ArrayList<>();

    public PicLayerClass(Bitmap pic, String key, IDrawView drwV) {
        m_layerPic = pic;
        m_layerKey = key;
        m_drawView = drwV;
    }

    @Override
    public void setBitmap(Bitmap pic) {
        // The old bitmap is recycled only when a different, still-live one replaces it; passing
        // the same bitmap again leaves it intact.
        if (m_layerPic != null && m_layerPic != pic && !m_layerPic.isRecycled()) {
            m_layerPic.recycle();
            m_layerPic = null;
        }
        m_layerPic = pic;
    }

    @Override
    public void setKey(String key) {
        m_layerKey = key;
    }

    @Override
    public Bitmap getBitmap() {
        return m_layerPic;
    }

    @Override
    public String getKey() {
        return m_layerKey;
    }

    @Override
    public void setVisible(boolean isVisible) {
        m_visible = isVisible;
    }

    @Override
    public boolean getVisible() {
        return m_visible;
    }

    @Override
    public void updatePreviewPic(int bkColor) {
        Point endPt = m_drawView.getLogicEnd();
        // The preview spans logic coordinates from 0 to the logic end, e.g. an end of (800, 600)
        // gives an 800x600 ARGB preview.
        Bitmap newPrePic = Bitmap.createBitmap(endPt.x, endPt.y, Bitmap.Config.ARGB_8888);
        Canvas tempCav = new Canvas(newPrePic);
        // A colour of 0 is fully transparent, so the fill is skipped and the background stays
        // transparent.
        if (bkColor != 0)
            tempCav.drawColor(bkColor);
        tempCav.drawBitmap(m_layerPic, 0, 0, null);

        IDrawStepHandle drwHandl = m_drawView.getDrawStepHandle();
        dRECT fullExt = new dRECT(0d, (double) endPt.x, 0d, (double) endPt.y);
        // Rows are fetched for the full extent before the step layers are read, so the lookup
        // below is made over the whole preview area.
        drwHandl.fetchStepRowByExtent(fullExt);

        StepLayerManager pLyrLis = drwHandl.getDrawStepRows();
        StepSetLayer stpSetLyr = pLyrLis.findByLayerId(m_layerKey);
        // findByLayerId returns null when no step layer has this key; then no rows are drawn.
        if (stpSetLyr != null) for (IStepRow perStpR : stpSetLyr.m_StepLis) {
            // Each row picture is drawn at its left/top offset and recycled at once, as it is
            // needed only for this compositing.
            Bitmap drwPic = perStpR.getOirgPicture(null);
            if (drwPic != null) {
                tempCav.drawBitmap(drwPic, perStpR.getLeft(), perStpR.getTop(), null);
                drwPic.recycle();
            }
        }
        // The old preview is recycled only after the new one is fully drawn, so it stays available
        // until the replacement is ready.
        if (m_previewPic != null && !m_previewPic.isRecycled()) {
            m_previewPic.recycle();
            m_previewPic = null;
        }
        m_previewPic = newPrePic;

        notifiesDtLoaded();
    }

    /**
     * Listeners are called in the order they were added.
     */
    protected void notifiesDtLoaded() {
        Iterator<IQueryDataLoaded> iterator = m_dtLoadLisers.iterator();
        while (iterator.hasNext()) {
            IQueryDataLoaded perLiser = iterator.next();
            perLiser.DataLoaded();
        }
    }

    /**
     * Duplicates are not filtered; returns the listener count after adding, e.g. 1 for the first.
     */
    @Override
    public int addDataLoadedLiser(IQueryDataLoaded newDataLoadLiser) {
        m_dtLoadLisers.add(newDataLoadLiser);
        return m_dtLoadLisers.size();
    }

    @Override
    public Bitmap getPreviewPic() {
        return m_previewPic;
    }
}
