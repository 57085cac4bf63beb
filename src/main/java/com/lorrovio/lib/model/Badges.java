/*
 * Gson model of a badge set: each of seven JSON keys fills one field, and getters and setters read
 * or replace it. The nested badge classes declare no fields, so a badge carries no data of its
 * own. A field is null when its key was missing or null in the JSON, and otherwise holds an empty
 * instance.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Badges implements Serializable {

    @SerializedName("chaofan")
    private Chaofan chaofan;
    @SerializedName("cuican")
    private CuiCan cuican;
    @SerializedName("hongming")
    private HongMing hongming;
    @SerializedName("huagui")
    private Huagui huagui;
    @SerializedName("rongyao")
    private Rongyao rongyao;
    @SerializedName("supergift")
    private Supergift supergift;
    /**
     * The JSON key "zuiqiang" is bound to the WangZhe type, so the annotation and not the type
     * name decides which key fills this field.
     */
    @SerializedName("zuiqiang")
    private WangZhe zuiqiang;

    public Chaofan getChaofan() {
        return chaofan;
    }

    public CuiCan getCuican() {
        return cuican;
    }

    public HongMing getHongming() {
        return hongming;
    }

    public Huagui getHuagui() {
        return huagui;
    }

    public Rongyao getRongyao() {
        return rongyao;
    }

    public Supergift getSupergift() {
        return supergift;
    }

    public WangZhe getZuiqiang() {
        return zuiqiang;
    }

    public void setChaofan(Chaofan chaofan) {
        this.chaofan = chaofan;
    }

    public void setCuican(CuiCan cuican) {
        this.cuican = cuican;
    }

    public void setHongming(HongMing hongming) {
        this.hongming = hongming;
    }

    public void setHuagui(Huagui huagui) {
        this.huagui = huagui;
    }

    public void setRongyao(Rongyao rongyao) {
        this.rongyao = rongyao;
    }

    public void setSupergift(Supergift supergift) {
        this.supergift = supergift;
    }

    public void setZuiqiang(WangZhe zuiqiang) {
        this.zuiqiang = zuiqiang;
    }

    /**
     * These classes are empty, so their instances only show that a badge key was present; any
     * fields added here would be filled by Gson from the matching badge object.
     */
    public class WangZhe implements Serializable{
    }

    public class CuiCan implements Serializable{
    }

    public class HongMing implements Serializable{
    }

    public class Supergift implements Serializable{
    }

    public class Chaofan implements Serializable{
    }

    public class Rongyao implements Serializable{
    }

    public class Huagui implements Serializable{
    }
}
