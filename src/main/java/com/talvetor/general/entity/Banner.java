/*
 * Gson-mapped banner response: a ResponseBean with a count and a list of BannerListBean entries,
 * each holding an image URL, a link URL and a display time in seconds.
 */
package com.talvetor.general.entity;

import java.util.List;

/**
 * 广告图接口返回，由Gson解析
 */
public class Banner {
    /** 没有返回时为空列表 */
    private ResponseBean response = new ResponseBean();

    /**
     * Non-null when the response key is absent, because of the field initializer; getBannerList on
     * that default bean still returns null, not an empty list.
     */
    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int count;
        private List<BannerListBean> bannerList;

        public int getCount() {
            return count;
        }

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }
    }

    public static class BannerListBean {
        private String bannerImgUrl;
        private String acBannerUrl;
        /** 显示时间（秒） */
        private int banShowTime;

        public String getBannerImgUrl() {
            return bannerImgUrl;
        }

        public String getAcBannerUrl() {
            return acBannerUrl;
        }

        public int getBanShowTime() {
            return banShowTime;
        }
    }
}
