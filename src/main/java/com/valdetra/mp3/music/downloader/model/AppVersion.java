/*
 * Plain data record for an app version entry: two app ids, a version code and name, a description,
 * a force flag, a numeric count and a domain string, each reached through bean-style accessors
 * with no logic.
 */
package com.valdetra.mp3.music.downloader.model;

public class AppVersion {
    private String app_id;
    private String app_id_new;
    private int version_code;
    private String version_name;
    private String desc;
    private boolean is_force;
    private int tube_num;
    private String domain;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_id_new() {
        return app_id_new;
    }

    public void setApp_id_new(String app_id_new) {
        this.app_id_new = app_id_new;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The getter adds the usual "is" prefix to the field name is_force, which gives isIs_force.
     */
    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public int getTube_num() {
        return tube_num;
    }

    public void setTube_num(int tube_num) {
        this.tube_num = tube_num;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
