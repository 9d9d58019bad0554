/*
 * Axis-aligned rectangle with double edges, used for extents, overlap and containment tests. Most
 * methods assume y grows upward, so a valid rectangle has left < right and bottom < top;
 * IsIntersect2 is the variant for y growing downward. Intersections and the four-corner builders
 * return new rectangles, or null when there is no valid area. InflateRect, union and the setters
 * change the rectangle in place.
 */
package com.example.neonstatic;

import java.io.Serializable;
import java.math.BigDecimal;

public class dRECT implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Edges in world units, with no ordering enforced on construction or in the setters.
	 */
	double left, right, top, bottom;

    public dRECT() {

    }

    public dRECT(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Returns 1 only when left < right and bottom < top, otherwise 0; equal edges count as not
     * normalized.
     */
    public int IsNormalize() {
        if (left >= right)
            return 0;
        else if (bottom >= top)
            return 0;
        else
            return 1;
    }

    /**
     * Grows the rectangle in place by H on each side horizontally and by V vertically, and
     * negative values shrink it; (0,10,10,0) with H=1 and V=2 becomes left -1, right 11, top 12,
     * bottom -2.
     */
    public void InflateRect(double H, double V) {
        this.left -= H;
        this.right += H;
        this.top += V;
        this.bottom -= V;
    }

    public dRECT IsIntersect(dRECT refRect) {

        // Overlap of two y-up rectangles: the larger left, smaller right, larger bottom and
        // smaller top. (0,10,10,0) with (5,15,20,5) gives left 5, right 10, top 10, bottom 5.
        // Edges that only touch give a zero-width or zero-height result rather than null.
        double xLeft = left > refRect.left ? left : refRect.left;
        double xRigt = right < refRect.right ? right : refRect.right;
        double yBtm = bottom > refRect.bottom ? bottom : refRect.bottom;
        double top = this.top < refRect.top ? this.top : refRect.top;

        dRECT intersectRect = null;
        if (xLeft <= xRigt && yBtm <= top) {
            intersectRect = new dRECT(xLeft, xRigt, top, yBtm);
        }
        return intersectRect;
    }

    /**用于两个坐标系top<bottom情况*/
    public dRECT IsIntersect2(dRECT refRect) {
        // Here the smaller bottom and the larger top bound the overlap, and null comes back when
        // that top exceeds that bottom.
        double xLeft = left > refRect.left ? left : refRect.left;
        double xRigt = right < refRect.right ? right : refRect.right;
        double yBtm = bottom < refRect.bottom ? bottom : refRect.bottom;
        double top = this.top > refRect.top ? this.top : refRect.top;
        
        dRECT intersectRect = null;
        if (xLeft <= xRigt && top <= yBtm) {
            intersectRect = new dRECT(xLeft, xRigt, top, yBtm);
        }
        return intersectRect;
    }
    public boolean isContainRect(dRECT inRect){

    	// Strict test: every edge of inRect must lie strictly inside, so a shared edge returns
    	// false.
    	if( inRect.left>left && inRect.left<right &&
    		inRect.right>left && inRect.right<right &&
    		inRect.top>bottom && inRect.top<top &&
    		inRect.bottom>bottom && inRect.bottom<top ){
    		return true;
    	}
    	else{
			return false;
		}
    }
    public boolean isContainRectOrEqu(dRECT inRect){

    	// Only inRect's edges are rounded to six decimals before this inclusive test, so tiny
    	// float error in the inner rectangle does not break an equal-edge match; this rectangle's
    	// own edges are compared unrounded.
    	if( roundHalfUp(inRect.left)>=left && roundHalfUp(inRect.left)<=right &&
    		roundHalfUp(inRect.right)>=left && roundHalfUp(inRect.right)<=right &&
    		roundHalfUp(inRect.top)>=bottom && roundHalfUp(inRect.top)<=top &&
    		roundHalfUp(inRect.bottom)>=bottom && roundHalfUp(inRect.bottom)<=top ){
    		return true;
    	}
    	else{
			return false;
		}
    }
    /**用于四舍五入保留小数点位数*/
    public double roundHalfUp(double date ){
    	// new BigDecimal(double) takes the exact binary value of the double, so the half-up
    	// rounding applies to that value rather than to its shortest decimal text.
    	BigDecimal b = new BigDecimal(date);
    	return b.setScale( 6 , BigDecimal.ROUND_HALF_UP ).doubleValue();
    }
    public boolean isContainPoint(GEOPOINT point){
    	// Inclusive test: a point on any edge counts as inside.
    	if( point.getX()>=left && point.getX()<=right &&
    			point.getY()>=bottom && point.getY()<=top )
    	{
    		return true;
    	}
    	else {
			return false;
		}
    }
    public static dRECT InRect(GEOPOINT leftTopPt, GEOPOINT rigTopPt, GEOPOINT rigBotpt, GEOPOINT lefBotPt) {
        // Largest upright rectangle inside the four corners, keeping the inner value on each side;
        // leftTop x 1 and leftBot x 2 give left 2. Returns null when no positive area remains.
        double ptLeft = leftTopPt.getX() > lefBotPt.getX() ? leftTopPt.getX() : lefBotPt.getX();
        double ptRig = rigTopPt.getX() < rigBotpt.getX() ? rigTopPt.getX() : rigBotpt.getX();
        double ptTop = rigTopPt.getY() < leftTopPt.getY() ? rigTopPt.getY() : leftTopPt.getY();
        double ptBtm = rigBotpt.getY() > lefBotPt.getY() ? rigBotpt.getY() : lefBotPt.getY();
        dRECT resInRect = new dRECT(ptLeft, ptRig, ptTop, ptBtm);
        if (resInRect.invaild())
            resInRect = null;
        return resInRect;
    }

    public static dRECT OutRect(GEOPOINT leftTopPt, GEOPOINT rigTopPt, GEOPOINT rigBotpt, GEOPOINT lefBotPt) {
        // Bounding rectangle of the four corners, keeping the outer value on each side; returns
        // null if the result has zero or negative width or height.
        double ptLeft = leftTopPt.getX() < lefBotPt.getX() ? leftTopPt.getX() : lefBotPt.getX();
        double ptRig = rigTopPt.getX() > rigBotpt.getX() ? rigTopPt.getX() : rigBotpt.getX();
        double ptTop = rigTopPt.getY() > leftTopPt.getY() ? rigTopPt.getY() : leftTopPt.getY();
        double ptBtm = rigBotpt.getY() < lefBotPt.getY() ? rigBotpt.getY() : lefBotPt.getY();
        dRECT resInRect = new dRECT(ptLeft, ptRig, ptTop, ptBtm);
        if (resInRect.invaild())
            resInRect = null;
        return resInRect;
    }

    double abs(double n) {
        return (n >= 0 ? n : (-n));
    }

    public double getWidth() {
        return right - left;
    }

    public double getHeight() {
        return top - bottom;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double newTop) {
        top = newTop;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double newBottom) {
        bottom = newBottom;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double newLeft) {
        left = newLeft;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double newRight) {
        right = newRight;
    }

    public boolean invaild() {
        // True when the height (top minus bottom) or the width is zero or negative.
        return (top <= bottom || right <= left) ? true : false;
    }

    public void union(dRECT refRect) {
        // Expands this rectangle in place so it also covers refRect; refRect itself is not
        // changed.
        if (refRect.getLeft() < this.getLeft()) {
            this.setLeft(refRect.getLeft());
        }
        if (refRect.getTop() > this.getTop()) {
            this.setTop(refRect.getTop());
        }
        if (refRect.getRight() > this.getRight()) {
            this.setRight(refRect.getRight());
        }
        if (refRect.getBottom() < this.getBottom()) {
            this.setBottom(refRect.getBottom());
        }
    }

    public dRECT cloneNew() {
        return new dRECT(left, right, top, bottom);
    }

    @Override
    public String toString() {

        return "left:" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom;
    }

	public GEOPOINT getCentrePoint() {
		// The float literal 2f is widened to double, so the centre keeps double precision.
		return new GEOPOINT((left+right)/2f, (bottom+top)/2f);
	}

}
