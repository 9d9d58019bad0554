/*
 * Represents one drawn step: a box in logic coordinates plus its picture kept as encoded bytes.
 * setPicData stores either a PNG encoding of a bitmap or a copy of the given bytes. getOirgPicture
 * decodes a fresh bitmap from them on each call. setCurrentShow takes the draw view's current
 * extent, cuts out the part of the picture that falls inside it and scales that part to device
 * pixels. It stores the result together with its device origin and source rectangle for later
 * drawing.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.example.neonstatic.dRECT;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PngStepRow implements IStepRow {
    Integer m_id;
    Integer m_order;
    Float m_left;
    Float m_right;
    Float m_top;
    Float m_bottom;
    byte[] m_picData;
    Matrix m_drawMatrix = null;
    /**
     * Device position of the visible part's top-left corner; null when the row lies outside the
     * view.
     */
    PointF m_devOrig = null;
    Bitmap m_pic = null;
    /**
     * Source rectangle, in picture pixels, of the part that m_pic shows.
     */
    Rect m_IntsPicRc = null;

    String m_lyrKey = null;

    public PngStepRow(Integer id) {
        m_id = id;
    }

    public PngStepRow() {
        m_id = null;
    }

    @Override
    public void setId(Integer newId) {
        m_id = newId;
    }

    @Override
    public Integer getId() {
        return m_id;
    }

    @Override
    public void setOrder(Integer order) {
        m_order = order;
    }

    @Override
    public Integer getOrder() {
        return m_order;
    }

    @Override
    public void setBox(Float left, Float right, Float top, Float btm) {
        m_left = left;
        m_right = right;
        m_top = top;
        m_bottom = btm;
    }

    @Override
    public Float getLeft() {
        return m_left;
    }

    @Override
    public Float getRight() {
        return m_right;
    }

    @Override
    public Float getTop() {
        return m_top;
    }

    @Override
    public Float getBottom() {
        return m_bottom;
    }

    @Override
    public void setPicData(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream fos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect; only the encoded bytes are
            // kept, not the bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            m_picData = fos.toByteArray().clone();
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPicData(byte[] picDt) {
        // A null array leaves the current data unchanged; the array is copied so that later
        // changes by the caller do not reach the row.
        if (picDt != null)
            m_picData = picDt.clone();
    }

    @Override
    public Bitmap getPicture() {
        return m_pic;
    }

    /**
     * Decodes a new bitmap on every call; returns null when there is no data or the data is empty.
     */
    protected Bitmap getPicByData() {
        if (m_picData != null) {
            int byLen = m_picData.length;
            if (byLen > 0)
                return BitmapFactory.decodeByteArray(m_picData, 0, byLen);
        }
        return null;
    }

    @Override
    public byte[] getPicData() {
        return m_picData;
    }

    @Override
    public void setCurrentShow(IDrawView drawView) {
        dRECT lgcRt = new dRECT(m_left, m_right, m_top, m_bottom);
        dRECT shRt = drawView.getViewExtent();
        dRECT intRt = lgcRt.IsIntersect2(shRt);
        // When the row box does not overlap the view, the origin and shown picture are cleared.
        if (intRt == null) {
            m_devOrig = null;
            m_pic = null;
        }
        else {
            Bitmap origPic = getPicByData();
            m_devOrig = drawView.transLogicToDev(new PointF((float) intRt.getLeft(), (float) intRt.getTop()));
            int orPicW = origPic.getWidth();
            int orPicH = origPic.getHeight();
            float logPicW = m_right - m_left;
            float logPicH = m_bottom - m_top;
            // Logic units per picture pixel, e.g. a row 200 logic units wide holding a 100-pixel
            // picture gives 2.
            float origWRatio = logPicW / (float) orPicW;
            float origHRatio = logPicH / (float) orPicH;
            dRECT devRt = drawView.transLogicToDev(intRt);

            float lgcLeft = (float) intRt.getLeft();
            float lgcRigh = (float) intRt.getRight();
            float lgcTop = (float) intRt.getTop();
            float lgcBtm = (float) intRt.getBottom();
            int oriPicLeft = 0;
            int oriPicTop = 0;
            int oriPicRigh = orPicW;
            int oriPicBtm = orPicH;
            // How far the view cuts into each side of the row, in logic units; a positive value
            // means that side is trimmed.
            float origOutLeft = lgcLeft - m_left;
            float origOutTop = lgcTop - m_top;
            float origOutRig = m_right - lgcRigh;
            float origOutBtm = m_bottom - lgcBtm;
            boolean isClip = false;
            if (origOutLeft > 0.0f) {
                // Example: a visible part starting 50 units right of the row's left, with ratio 2,
                // skips round(50 / 2) = 25 pixels.
                oriPicLeft = Math.round(origOutLeft / origWRatio);
                isClip = true;
            }
            if (origOutTop > 0.0f) {
                oriPicTop = Math.round(origOutTop / origHRatio);
                if (!isClip)
                    isClip = true;
            }
            // Right and bottom trims use a threshold of 1 logic unit, so smaller trims on those
            // sides keep the full picture edge.
            if (origOutRig > 1.0f) {
                // The right edge in pixels is the kept logic width over the ratio, e.g. width 200,
                // 40 trimmed, ratio 2 gives 80.
                oriPicRigh = Math.round((logPicW - origOutRig) / origWRatio);
                if (!isClip)
                    isClip = true;
            }
            if (origOutBtm > 1.0f) {
                oriPicBtm = Math.round((logPicH - origOutBtm) / origHRatio);
                if (!isClip)
                    isClip = true;
            }
            m_IntsPicRc = new Rect(oriPicLeft, oriPicTop, oriPicRigh, oriPicBtm);
            Bitmap clipPic;
            if (isClip == false)
                clipPic = origPic;
            else {
                int resWid = m_IntsPicRc.width();
                int resHei = m_IntsPicRc.height();
                // Keeps the cut inside the picture: the width shrinks to what lies past the left
                // offset, and if nothing remains a 1-pixel column one step left is taken so the
                // size stays valid.
                if (oriPicLeft + resWid > orPicW)
                {
                    resWid = orPicW - oriPicLeft;
                    if (resWid < 1) {
                        resWid = 1;
                        --oriPicLeft;
                    }
                }
                if (oriPicTop + resHei > orPicH)
                {
                    resHei = orPicH - oriPicTop;
                    if (resHei < 1) {
                        resHei = 1;
                        --oriPicTop;
                    }
                }
                clipPic = Bitmap.createBitmap(origPic, oriPicLeft, oriPicTop, resWid, resHei);
            }
            // The height's sign is flipped; only a positive width and height produce a scaled
            // picture, otherwise m_pic stays null.
            int picCtrlWid = (int) Math.round(devRt.getWidth());
            int picCtrlHei = (int) Math.round(-devRt.getHeight());
            if (m_pic != null && !m_pic.isRecycled()) {
                m_pic.recycle();
                m_pic = null;
            }
            if (picCtrlWid > 0 && picCtrlHei > 0)
                m_pic = Bitmap.createScaledBitmap(clipPic, picCtrlWid, picCtrlHei, true);
        }
    }

    @Override
    public Matrix getDrawMatrix() {
        return m_drawMatrix;
    }

    @Override
    public PointF getDevOrig() {
        return m_devOrig;
    }

    @Override
    public Rect getOrigPicRect() {
        return m_IntsPicRc;
    }

    @Override
    public Bitmap getOirgPicture(BitmapFactory.Options opt) {
        // Decodes a new bitmap from the stored bytes on each call, passing opt to the decoder when
        // given; returns null when there is no data.
        return m_picData != null && m_picData.length > 0 ? (opt == null ? BitmapFactory.decodeByteArray(m_picData, 0, m_picData.length) : BitmapFactory.decodeByteArray(m_picData, 0, m_picData.length, opt)) : null;
    }

    @Override
    public void setLayerKey(String lyrKey) {
        m_lyrKey = lyrKey;
    }

    @Override
    public String getLayerKey() {
        return m_lyrKey;
    }
}
