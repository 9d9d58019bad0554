/*
 * Touch tool that selects a single step row with a tap. Only the finger-up event acts: the touch
 * point becomes a small square in logic coordinates. The step layers are then scanned in order
 * until the first row whose box overlaps that square, and that row's id is selected in the view.
 * If no row overlaps, the selection is cleared. Down and move events are ignored, as is every
 * event while the tool is not in use or is disabled.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

public class SelectElementTool extends AbstractDrawToolCls implements IMapTouchEventListener {
    public SelectElementTool(IDrawView drawV) {
        super(drawV);
    }

    @Override
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {}

    @Override
    public String getToolName() {
        return "元素选择";
    }

    /**
     * Half the side of the hit square in device pixels; it is converted to logic units on each
     * tap, so 5 gives a square 10 pixels wide.
     */
    float m_expand = 5.0f;

    @Override
    public void TouchTrigger(MotionEvent _event) {
        if (!isUsing() || !isEnable())
            return;
        int action = _event.getAction();
        float ctrX = _event.getX();
        float ctrY = _event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                PointF qryPtF = m_drawView.transDevToLogic(new PointF(ctrX, ctrY));
                float rctMid = m_drawView.transDevToLogic(m_expand);
                // The square is centred on the touch point, with arguments given as left, right,
                // top, bottom.
                dRECT qryRct = new dRECT(qryPtF.x - rctMid, qryPtF.x + rctMid, qryPtF.y - rctMid, qryPtF.y + rctMid);
                IPicLayerManager picLyrMag = m_drawView.getPicLyrManager();
                // Rows come from the step handle; the picture layer manager only gates the search,
                // and when it is null nothing is selected or cleared.
                if (picLyrMag != null) {
                    IDrawStepHandle dwStepHand = m_drawView.getDrawStepHandle();
                    // One rectangle is reused for every row, refilled with that row's box.
                    dRECT rowRect = null;
                    boolean hasFind = false;
                    for (StepSetLayer stpLyr : dwStepHand.getDrawStepRows()) {
                        for (IStepRow pStepRow : stpLyr.m_StepLis) {
                            if (rowRect == null)
                                rowRect = new dRECT(pStepRow.getLeft(), pStepRow.getRight(), pStepRow.getTop(), pStepRow.getBottom());
                            else {
                                rowRect.setLeft(pStepRow.getLeft());
                                rowRect.setRight(pStepRow.getRight());
                                rowRect.setTop(pStepRow.getTop());
                                rowRect.setBottom(pStepRow.getBottom());
                            }
                            dRECT insecRt = rowRect.IsIntersect2(qryRct);
                            if (insecRt != null) {
                                List<Integer> newSelIds = new ArrayList<>();
                                newSelIds.add(pStepRow.getId());
                                m_drawView.selectStepByIds(newSelIds);
                                hasFind = true;
                                // This break leaves the row loop and hasFind stops the layer loop,
                                // so the first overlapping row in layer order and then row order
                                // wins.
                                break;
                            }
                        }
                        if (hasFind)
                            break;
                    }
                    if (!hasFind)
                        m_drawView.selectStepByIds(null);
                }

                break;
        }
    }
}
