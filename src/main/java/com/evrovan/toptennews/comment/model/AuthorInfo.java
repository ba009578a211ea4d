/*
 * Gson-mapped author record: name and image satisfy Author, while id, source and level are extra
 * getters. Source and level have no constructor parameter or setter, so only deserialization fills
 * them.
 */
package com.evrovan.toptennews.comment.model;

import com.google.gson.annotations.SerializedName;
import com.evrovan.toptennews.comment.contract.Author;

import java.io.Serializable;

/**
 * 评论作者信息.
 */

public class AuthorInfo implements Author, Serializable{
    @SerializedName("authid")
    private String mAuthId;

    @SerializedName("auth_name")
    private String mAuthName;

    @SerializedName("auth_image")
    private String mAuthImage;

    @SerializedName("auth_from")
    private String mAuthFrom;

    @SerializedName("auth_level")
    private int mAuthLevel;

    /**
     * Leaves the author id null, so getAuthId returns null for authors built this way.
     */
    public AuthorInfo(String name, String image) {
        this.mAuthName = name;
        this.mAuthImage = image;
    }

    public AuthorInfo(String id, String name, String image) {
        this.mAuthId = id;
        this.mAuthName = name;
        this.mAuthImage = image;
    }

    public String getAuthId() {
        return mAuthId;
    }

    @Override
    public String getAuthName() {
        return mAuthName;
    }

    @Override
    public String getAuthImage() {
        return mAuthImage;
    }

    public String getAuthFrom() {
        return mAuthFrom;
    }

    public int getAuthLevel() {
        return mAuthLevel;
    }
}
