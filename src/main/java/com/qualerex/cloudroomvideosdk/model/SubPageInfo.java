/*
 * Describes a sub-page's display state: which page it is, its title, size, page count, current
 * page and two position values, with one private getter and setter per field and a field-by-field
 * equality test.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 子页面描述类
 */
public class SubPageInfo {
	/**
	 * Compared through SubPage.equals, which matches on user ID and page number.
	 */
	public SubPage page;
	public String title = null;
	public int width;
	public int height;
	public int pageCount;///<子页总页数
	public int curPage;
    public int pagePos1;
    public int pagePos2;
	
	@Override
	public boolean equals(Object o) {
        if(o instanceof SubPageInfo){
            SubPageInfo info = (SubPageInfo)o;

            // Equal only when every field matches; title and page are compared with equals, so on
            // this side both must be non-null. Anything not a SubPageInfo, including null, falls
            // to Object identity and compares unequal.
            return this.width == info.width
                    && this.height == info.height
                    && this.pageCount == info.pageCount
                    && this.title.equals(info.title)
                    && this.page.equals(info.page)
                    && this.curPage ==info.curPage
                    && this.pagePos1 == info.pagePos1
                    && this.pagePos2 == info.pagePos2
                    ;
        }else{
            return super.equals(o);
        }
	}

    private SubPage SubPageInfo_getPage(){return page;}

    private void SubPageInfo_setPage(SubPage p){page = p;}

    private String SubPageInfo_getTitle(){return title;}

    private void SubPageInfo_setTitle(String t){title = t;}

    private int SubPageInfo_getWidth(){return width;}

    private void  SubPageInfo_setWidth(int w){width = w;}

    private int SubPageInfo_getHeight(){return height;}

    private void  SubPageInfo_setHeight(int h){height = h;}

    private int SubPageInfo_getPageCount(){return pageCount;}

    private void  SubPageInfo_setPageCount(int p){pageCount = p;}

    private int SubPageInfo_getCurPage(){return curPage;}

    private void SubPageInfo_setCurPage(int p){curPage = p;}

    private int SubPageInfo_getPagePos1(){return pagePos1;}

    private void  SubPageInfo_setPagePos1(int p){pagePos1 = p;}

    private int SubPageInfo_getPagePos2(){return pagePos2;}

    private void  SubPageInfo_setPagePos2(int p){pagePos2 = p;}

}
