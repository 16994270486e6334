/*
 * Gathers cell tower descriptions for the device: first the serving cell, read from the legacy
 * cell location and chosen by the current network type, then every GSM, LTE and WCDMA entry
 * reported by getAllCellInfo. Each description is a NeighboringCell holding ids, country and
 * network codes, a radio type and a signal value, and only entries with non-empty mcc and mnc are
 * kept. collect returns null when the network type is not handled or no cell location is
 * available; otherwise it returns a list, which may be empty.
 */
package com.selsalor.utils.config;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NeighboringCells {

    /**
     * Returns a raw ArrayList of NeighboringCell objects. The serving cell's signalStrength is set
     * to 0, while CellInfo entries carry a measured value. Nothing stops that same cell from being
     * added a second time from getAllCellInfo.
     */
    public static ArrayList collect(Context context) {

        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ArrayList list = new ArrayList();
        NeighboringCell cell = new NeighboringCell();

        // Network types fall into three groups: the listed GSM-family 2G and 3G types, the CDMA
        // and EVDO types, and LTE. Any other type ends collect with null before neighbors are
        // read.
        int network = tel.getNetworkType();
        if (network == TelephonyManager.NETWORK_TYPE_GPRS || network == TelephonyManager.NETWORK_TYPE_EDGE
                || network == TelephonyManager.NETWORK_TYPE_HSDPA || network == TelephonyManager.NETWORK_TYPE_UMTS
                || network == TelephonyManager.NETWORK_TYPE_HSPA || network == TelephonyManager.NETWORK_TYPE_HSPAP
                || network == TelephonyManager.NETWORK_TYPE_HSUPA) {
            GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
            if (location == null)
                return null;

            int cid = location.getCid();

            int lac = location.getLac();
            // The operator string is split into its first three characters for mcc and the rest
            // for mnc. A string shorter than three characters makes substring throw, and this code
            // lies outside the per-entry try, so the exception leaves collect.
            String mcc = tel.getNetworkOperator().substring(0, 3);
            String mnc = tel.getNetworkOperator().substring(3);
            cell.cid = cid;
            cell.mcc = mcc;
            cell.mnc = mnc;
            cell.lac = lac;
            cell.radioType = "gsm";
            cell.signalStrength = 0;
            if (isValid(mcc, mnc)) {
                list.add(cell);
            }
        } else if (network == TelephonyManager.NETWORK_TYPE_CDMA || network == TelephonyManager.NETWORK_TYPE_1xRTT
                || network == TelephonyManager.NETWORK_TYPE_EVDO_0 || network == TelephonyManager.NETWORK_TYPE_EVDO_A
                || network == TelephonyManager.NETWORK_TYPE_EVDO_B) {
            CdmaCellLocation location = (CdmaCellLocation) tel.getCellLocation();
            if (location == null)
                return null;

            // For CDMA the fields are reused: mnc holds the system id, lac the network id and cid
            // the base station id.
            int networkId = location.getNetworkId();
            String mcc = tel.getNetworkOperator().substring(0, 3);
            String mnc = String.valueOf(location.getSystemId());
            cell.cid = location.getBaseStationId();
            cell.mcc = mcc;
            cell.mnc = mnc;
            cell.lac = networkId;
            cell.radioType = "cdma";
            cell.signalStrength = 0;
            if (isValid(mcc, mnc)) {
                list.add(cell);
            }
        } else if (network == TelephonyManager.NETWORK_TYPE_LTE) {
            GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
            if (location == null)
                return null;

            int cid = location.getCid();
            int lac = location.getLac();
            String mcc = tel.getNetworkOperator().substring(0, 3);
            String mnc = tel.getNetworkOperator().substring(3);
            cell.cid = cid;
            cell.mcc = mcc;
            cell.mnc = mnc;
            cell.lac = lac;
            cell.radioType = "lte";
            cell.signalStrength = 0;
            if (isValid(mcc, mnc)) {
                list.add(cell);
            }
        } else {
            return null;
        }

        // When the platform returns a null list, the result holds only the serving cell, or
        // nothing if that cell failed isValid.
        List<CellInfo> list_info = tel.getAllCellInfo();
        if (list_info == null)
            return list;

        int len = list_info.size();
        for (int i = 0; i < len; i++) {
            // Each entry is handled in its own try, so a failure is logged and only that entry is
            // skipped. Entry types other than the three below are ignored.
            try {
                CellInfo cell_info = list_info.get(i);
                if (cell_info instanceof CellInfoGsm) {
                    CellSignalStrengthGsm gsm = ((CellInfoGsm) cell_info).getCellSignalStrength();
                    CellIdentityGsm identityGsm = ((CellInfoGsm) cell_info).getCellIdentity();

                    NeighboringCell cell_gsm = new NeighboringCell();
                    cell_gsm.cid = identityGsm.getCid();
                    cell_gsm.mcc = identityGsm.getMccString();
                    cell_gsm.mnc = identityGsm.getMncString();
                    cell_gsm.lac = identityGsm.getLac();
                    cell_gsm.radioType = "gsm";
                    // non-negative values are ASU, convert them to dBm
                    if (gsm.getDbm() >= 0)
                        cell_gsm.signalStrength = Math.abs(gsm.getDbm()) * 2 - 113;
                    else
                        cell_gsm.signalStrength = gsm.getDbm();
                    if (isValid(cell_gsm.mcc, cell_gsm.mnc)) {
                        list.add(cell_gsm);
                    }
                } else if (cell_info instanceof CellInfoLte) {
                    CellSignalStrengthLte stren_lte = ((CellInfoLte) cell_info).getCellSignalStrength();
                    CellIdentityLte identity_lte = ((CellInfoLte) cell_info).getCellIdentity();

                    NeighboringCell cell_lte = new NeighboringCell();
                    cell_lte.cid = identity_lte.getCi();
                    cell_lte.mcc = identity_lte.getMccString();
                    cell_lte.mnc = identity_lte.getMncString();
                    cell_lte.lac = identity_lte.getTac();
                    cell_lte.radioType = "lte";
                    // Only LTE entries get rsrp, rsrq and rssnr set here.
                    cell_lte.rsrp = stren_lte.getRsrp();
                    cell_lte.rsrq = stren_lte.getRsrq();
                    cell_lte.rssnr = stren_lte.getRssnr();
                    // This is the same conversion as for GSM: a non-negative reading such as 20
                    // becomes 20 * 2 - 113 = -73, and a negative reading is kept as dBm.
                    if (stren_lte.getDbm() >= 0)
                        cell_lte.signalStrength = Math.abs(stren_lte.getDbm()) * 2 - 113;
                    else
                        cell_lte.signalStrength = stren_lte.getDbm();
                    if (isValid(cell_lte.mcc, cell_lte.mnc)) {
                        list.add(cell_lte);
                    }

                } else if (cell_info instanceof CellInfoWcdma) {
                    CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cell_info).getCellIdentity();
                    CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) cell_info).getCellSignalStrength();
                    NeighboringCell cell_wcdma = new NeighboringCell();
                    // Keeps the low 16 bits of the WCDMA cell id by taking its last four hex
                    // digits: 0x1A2B3C gives "1a2b3c", then "2b3c", then 11068. An id below 0x1000
                    // has fewer than four hex digits, so substring throws and the catch skips the
                    // entry.
                    String hexCellId = Integer.toHexString(identityWcdma.getCid());
                    String cellID = hexCellId.substring(hexCellId.length() - 4);

                    cell_wcdma.cid = Integer.parseInt(cellID, 16);
                    // mcc and mnc come from the integer getters turned into strings, so they are
                    // never empty and isValid always passes for WCDMA entries.
                    cell_wcdma.mcc = Integer.toString(identityWcdma.getMcc());
                    cell_wcdma.mnc = Integer.toString(identityWcdma.getMnc());
                    cell_wcdma.lac = identityWcdma.getLac();
                    cell_wcdma.radioType = "wcdma";
                    if (wcdma.getDbm() >= 0)
                        cell_wcdma.signalStrength = Math.abs(wcdma.getDbm()) * 2 - 113;
                    else
                        cell_wcdma.signalStrength = wcdma.getDbm();
                    if (isValid(cell_wcdma.mcc, cell_wcdma.mnc)) {
                        list.add(cell_wcdma);
                    }
                }
            } catch (Exception exp) {
                Log.i("neighboring error 2: ", exp.getMessage());
            }
        }
        return list;
    }

    /**
     * True only when both codes are non-null and non-empty; it does not check that they are
     * numeric.
     */
    static boolean isValid(String mcc, String mnc) {
        return mcc != null && !"".equals(mcc) && mnc != null && !"".equals(mnc);
    }
}
