/*
 * Trims a byte buffer at the first run of two zero bytes.
 */
package com.bribevex.android.jwlandroidlib.utils;

public class ByteUtils {
    /**
     * 过滤掉有效body位 后续为0的部分
     */
    public static byte[] getValitDatas(byte[] datas){
        int ikey = datas.length;
        for (int i =0;i<datas.length;i++){
            // For {5,0,7,0,0,9} the cut is at index 3, giving {5,0,7}. A lone zero or a final zero
            // is kept.
            if (datas[i] == 0 && i+1 < datas.length){
                if (datas[i+1] == 0){
                    ikey = i;
                    i = datas.length;
                }
            }

        }
        byte[] data= new byte[ikey];
        System.arraycopy(datas,0,data,0,data.length);
        return data;
    }

}
