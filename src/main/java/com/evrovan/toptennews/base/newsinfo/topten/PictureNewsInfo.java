/*
 * Picture news item that keeps an ordered list of images, plus text, an approval count and an
 * approval flag. Images go in only through addImage, which wraps the URLs, size and PicType in an
 * ImageInfo. They come back out by index through getImageAt or by iteration. The comment count is
 * read and written on the inherited commentCnt field.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//图片新闻
public class PictureNewsInfo extends OneNewsInfo implements Iterable<PictureNewsInfo.ImageInfo>{
    /**
     * Holds one image's thumbnail URL, full-size URL, real pixel size and picture type; its fields
     * are set only in the constructor and exposed through getters.
     */
    public static class ImageInfo implements Serializable {
        protected String m_strUrlThumb;
        protected String m_strUrlReal;
        protected int m_iImgRealWidth;
        protected int m_iImgRealHeight;
        protected PicType m_ePicType;

        protected ImageInfo(String strUrlThumb, String strUrlReal, int iImgRealWidth, int iImgRealHeight, PicType type) {
            m_strUrlThumb = strUrlThumb;
            m_strUrlReal = strUrlReal;
            m_iImgRealWidth = iImgRealWidth;
            m_iImgRealHeight = iImgRealHeight;
            m_ePicType = type;
        }

        public String getUrlThumb() {
            return m_strUrlThumb;
        }

        public String getUrlReal() {
            return m_strUrlReal;
        }

        public int getImageWidth() {
            return m_iImgRealWidth;
        }

        public int getImageHeight() {
            return m_iImgRealHeight;
        }

        public PicType getPicType() {
            return m_ePicType;
        }
    }

    /**
     * Order of insertion is the order seen by getImageAt and by iteration; LinkedList.get walks
     * the list, so indexed access costs time linear in the index.
     */
    protected List<ImageInfo> m_listImages = new LinkedList<ImageInfo>();

    protected String m_strContent;
    protected int m_nApprovedCnt;
    protected boolean m_bApproved;

    public PictureNewsInfo() {}

    public String getContent() {
        return m_strContent;
    }

    public void setContent(String strContent) {
        m_strContent = strContent;
    }

    public int getApprovedCnt() {
        return m_nApprovedCnt;
    }

    /**
     * Negative counts are clamped, so setApprovedCnt(-3) stores 0 while setApprovedCnt(5) stores
     * 5.
     */
    public void setApprovedCnt(int nCnt) {
        m_nApprovedCnt = (nCnt < 0) ? 0 : nCnt;
    }

    public boolean getApproved() {
        return m_bApproved;
    }

    public void setApproved(boolean bApproved) {
        m_bApproved = bApproved;
    }

    public void setCommentCnt(int nCnt) {
        this.commentCnt = nCnt;
    }

    public long getCommentCnt() {
        return this.commentCnt;
    }

    /**
     * Out-of-range indexes return null instead of throwing; with two images, index 2 or -1 both
     * yield null.
     */
    public ImageInfo getImageAt(int nIndex) {
        if (nIndex >= 0 && nIndex < getImagesCount()) {
            return m_listImages.get(nIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns the list's own iterator, so a for-each over this object visits images in insertion
     * order.
     */
    @Override
    public Iterator<ImageInfo> iterator() {
        return m_listImages.iterator();
    }

    public void addImage(String strUrlThumb, String strUrlReal, int iImgRealWidth, int iImgRealHeight, PicType type) {
        m_listImages.add(new ImageInfo(strUrlThumb, strUrlReal, iImgRealWidth, iImgRealHeight, type));
    }

    public int getImagesCount() {
        return m_listImages.size();
    }

    public enum PicType
    {
        PIC_NORMAL(0),
        PIC_GIF(1),
        PIC_LONG(2);

        private int m_nType;

        PicType(int nType) {
            m_nType = nType;
        }

        public int getValue() {
            return m_nType;
        }

        /**
         * Gives a display label only for GIF and long pictures; PIC_NORMAL returns null, so
         * callers that show this text must handle null.
         */
        @Override
        public String toString() {
            if (m_nType == PIC_GIF.getValue()) {
                return "GIF";
            } else if (m_nType == PIC_LONG.getValue()) {
                return "长图";
            } else {
                return null;
            }
        }
    }
}
