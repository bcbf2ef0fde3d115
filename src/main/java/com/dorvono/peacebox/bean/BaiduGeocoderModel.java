/*
 * Mirrors the nested reverse-geocoding answer as three levels of beans. The top level holds a
 * status and a ResultBean, the ResultBean holds a list of PoisBean, and each PoisBean holds a
 * name, an address and a PointBean with the coordinates. Every level extends Entity.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

import java.util.List;

/**
 * Reverse geocoding answer {"status":0,"result":{..., "pois":[{"name","addr","point":{"x":lng,"y":lat}}]}};
 * only the parts the screens read are kept.
 */
public class BaiduGeocoderModel extends Entity {
    /**
     * Nothing here checks the status, so a bean with a non-zero status still carries whatever
     * result was set on it.
     */
    private int status;
    private ResultBean result;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return this.result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean extends Entity {
        /**
         * This is null when unset, so callers that iterate it must check for null first.
         */
        private List<PoisBean> pois;

        public List<PoisBean> getPois() {
            return this.pois;
        }

        public void setPois(List<PoisBean> pois) {
            this.pois = pois;
        }

        public static class PoisBean extends Entity {
            private String name;
            private String addr;
            private PointBean point;

            public String getName() {
                return this.name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddr() {
                return this.addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public PointBean getPoint() {
                return this.point;
            }

            public void setPoint(PointBean point) {
                this.point = point;
            }
        }

        public static class PointBean extends Entity {
            /**
             * x is the longitude and y the latitude, which reverses the usual latitude-first
             * order. A point at longitude 116.4 and latitude 39.9 has x 116.4 and y 39.9.
             */
            private double x;
            private double y;

            public double getX() {
                return this.x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return this.y;
            }

            public void setY(double y) {
                this.y = y;
            }
        }
    }
}
