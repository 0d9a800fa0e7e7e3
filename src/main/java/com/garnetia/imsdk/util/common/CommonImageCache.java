/*
 * Decodes avatar and badge drawables lazily into static fields, so every caller shares one Bitmap
 * per resource for as long as the class stays loaded. getDefaultHead turns a resource id, such as
 * one returned by DistinguishUtil.getDefaultAvatar, into the matching cached bitmap.
 */
package com.garnetia.imsdk.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnetia.imsdk.R;

public class CommonImageCache {

    /**
     * The Context is used only for its resources at the first decode; afterwards the static
     * bitmaps are returned without touching it.
     */
    private static Bitmap patientBitmap = null;
    private static Bitmap doctorBitmap = null;
    private static Bitmap headGroupBitmap = null;
    private static Bitmap validationBitmap = null;

    private static Bitmap defaultHeadBitmap = null;
    private static Bitmap defaultPatientHeadBitmap = null;
    private static Bitmap defaultDoctorHeadBitmap = null;

    /**
     * Matches the id DistinguishUtil.getAvatarBottom returns for type "2".
     */
    public static Bitmap getDoctorBitmap(Context context){
        // If decodeResource returns null, the field stays null and the next call tries decoding
        // again.
        if(doctorBitmap == null){
            doctorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_doctor_bottom);
        }
        return doctorBitmap;
    }

    private static Bitmap getHeadGroupBitmap(Context context){
        if(headGroupBitmap == null){
            headGroupBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_group);
        }
        return headGroupBitmap;
    }

    private static Bitmap getValidationBitmap(Context context){
        if(validationBitmap == null){
            validationBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_conversation_validation_message);
        }
        return validationBitmap;
    }

    /**
     * Matches the id DistinguishUtil.getAvatarBottom returns for type "1".
     */
    public static Bitmap getPatientBitmap(Context context){
        if(patientBitmap == null){
            patientBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_patient_bottom);
        }
        return patientBitmap;
    }



    private static Bitmap getDefaultHeadBitmap(Context context){
        if(defaultHeadBitmap == null){
            defaultHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.av_default_head);
        }
        return defaultHeadBitmap;
    }

    private static Bitmap getDefaultPatientHeadBitmap(Context context){
        if(defaultPatientHeadBitmap == null){
            defaultPatientHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_patient_normal);
        }
        return defaultPatientHeadBitmap;
    }

    private static Bitmap getDefaultDoctorHeadBitmap(Context context){
        if(defaultDoctorHeadBitmap == null){
            defaultDoctorHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_doctor_normal);
        }
        return defaultDoctorHeadBitmap;
    }

    /**
     * Example: type "2" gives avatar_doctor_normal and so the cached doctor head. Type "0" gives
     * default_head, which matches none of the four checks, so the av_default_head bitmap is
     * returned instead.
     */
    public static Bitmap getDefaultHead(Context context, int sourceId){
        if (sourceId == R.drawable.avatar_patient_normal){
            return getDefaultPatientHeadBitmap(context);
        }
        if (sourceId == R.drawable.avatar_doctor_normal){
            return getDefaultDoctorHeadBitmap(context);
        }
        if (sourceId == R.drawable.head_group){
            return getHeadGroupBitmap(context);
        }
        if (sourceId == R.drawable.im_conversation_validation_message){
           return getValidationBitmap(context);
        }
        return getDefaultHeadBitmap(context);
    }

}
