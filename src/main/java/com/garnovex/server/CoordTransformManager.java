package com.garnovex.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garnovex.ICoordTransformManager;

/**
 * Client that remembers the last projection, seven- and four-parameter settings so they can be
 * pushed again whenever the service connects.
 */
public class CoordTransformManager {
    final String GNSS_COORDTRANSFORM = "COM.GARNOVEX.COORDTRANSFORM";
    ICoordTransformManager mService = null;
    Context mContext = null;

    //投影参数成员变量
    private int mnType = 0;
    /**
     * These defaults are what gets sent on connect if no setter was called first.
     */
    private double mdSemiMajor = 0;
    private double mdInvFlattening = 0;
    private double[] mprojPar = null;

    /**
     * The M use seven par.
     */
    private boolean mbUseSevenPar = false;
    /**
     * The array is stored by reference, so a caller who changes it later also changes what is
     * replayed on reconnect.
     */
    private double mSevenPar[] = null;

    private boolean mbUseFourPar = false;
    private double mFourPar[] = null;


    /**
     * 同服务连接
     *
     * @param context the context
     */
    public void bindService(Context context) {
        mContext = context;
        Intent intent = new Intent(GNSS_COORDTRANSFORM);
        intent.setPackage("com.garnovex.southgnssserver");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind service.
     */
    public void unbindService() {
       if(mContext != null){
           mContext.unbindService(serviceConnection);
       }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Connection can happen after the setters ran or be re-established later, so the
            // stored parameters are replayed here.
            mService = ICoordTransformManager.Stub.asInterface(service);

            if (mService != null) {
                try {
                    // Projection first, then seven, then four parameters, matching the order
                    // callers normally apply them; each is in its own try so one failure doesn't
                    // skip the rest.
                    mService.setProjectionTransformPar(mnType, mdSemiMajor, mdInvFlattening, mprojPar);
                } catch (Exception e) {
                }

                try {
                    mService.setSevenPar(mbUseSevenPar, mSevenPar);
                } catch (Exception e) {
                }


                try {
                    mService.setFourPar(mbUseFourPar, mFourPar);
                } catch (Exception e) {
                }

            }
        }
    };


    /**
     * Sets projection transform par.
     *
     * @param nType          投影类型
     * @param dSemiMajor     半长轴
     * @param dInvFlattening 扁率
     * @param projPar        投影参数
     * @return the boolean
     */
    public boolean setProjectionTransformPar(int nType, double dSemiMajor, double dInvFlattening, double[] projPar) {
        //记录参数
        mnType = nType;
        // Values are recorded before the connection check so a call made while unbound still takes
        // effect once the service connects.
        mdSemiMajor = dSemiMajor;
        mdInvFlattening = dInvFlattening;
        mprojPar = projPar;

        boolean bResult = false;
        if (mService == null) {
            return bResult;
        }
        try {
            bResult =  mService.setProjectionTransformPar(nType, dSemiMajor, dInvFlattening, projPar);
        } catch (Exception e) {
        }

        return bResult;
    }

    /**
     * Sets seven par.
     *
     * @param bUseSevenPar the b use seven par
     * @param dSevenPar    the d seven par
     * @return the boolean
     */
    public boolean setSevenPar(boolean bUseSevenPar, double[] dSevenPar) {
        //记录参数
        mbUseSevenPar = bUseSevenPar;
        // Recorded even when unbound; onServiceConnected sends it later.
        mSevenPar = dSevenPar;

        boolean bResult = false;
        if (mService == null) {
            return bResult;
        }
        try {
            bResult =  mService.setSevenPar(bUseSevenPar, dSevenPar);
        } catch (Exception e) {
        }

        return bResult;
    }

    /**
     * Sets four par.
     *
     * @param bUseFourPar the b use four par
     * @param dFourPar    the d four par
     * @return the boolean
     */
    public boolean setFourPar(boolean bUseFourPar, double[] dFourPar) {
        //记录参数
        mbUseFourPar = bUseFourPar;
        // Recorded even when unbound; onServiceConnected sends it later.
        mFourPar = dFourPar;

        boolean bResult = false;
        if (mService == null) {
            return bResult;
        }
        try {
            bResult =  mService.setFourPar(bUseFourPar, dFourPar);
        } catch (Exception e) {
        }

        return bResult;
    }

    /**
     * Bl hto xyh boolean.
     *
     * @param B  the b
     * @param L  the l
     * @param H  the h
     * @param x  the x
     * @param y  the y
     * @param h1 the h 1
     * @return the boolean
     */
    public boolean BLHtoxyh(double B, double L, double H, double x[], double y[], double h1[]) {
        // Results come back through the one-element output arrays; they are left untouched when
        // this returns false.
        boolean bResult = false;
        if (mService == null) {
            return bResult;
        }
        try {
            bResult =  mService.BLHtoxyh(B, L, H, x, y, h1);
        } catch (Exception e) {
        }

        return bResult;
    }

    /**
     * Xyhto blh boolean.
     *
     * @param x  the x
     * @param y  the y
     * @param h1 the h 1
     * @param B  the b
     * @param L  the l
     * @param H  the h
     * @return the boolean
     */
    public boolean xyhtoBLH(double x, double y, double h1, double B[], double L[], double H[]) {
        // Inverse of BLHtoxyh; outputs go into element 0 of B, L and H, and only a true result
        // means they were filled.
        boolean bResult = false;
        if (mService == null) {
            return bResult;
        }
        try {
            bResult =  mService.xyhtoBLH(x, y, h1, B, L, H);
        } catch (Exception e) {
        }

        return bResult;
    }
}
