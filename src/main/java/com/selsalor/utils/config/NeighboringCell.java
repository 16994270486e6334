/*
 * Plain holder for one cell's identity and radio readings, with public fields and no behavior.
 */
package com.selsalor.utils.config;

public class NeighboringCell {
    public int cid;
    public String mcc;
    public String mnc;
    public int lac;
    public String radioType;
    public int signalStrength;
    public int rsrp;
    public int rsrq;
    public int rssnr;
}
