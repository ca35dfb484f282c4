/*
 * Callback contract that receives the BeanGeneric result of a photo upload.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanGeneric;

public interface IUploadPhoto {
    void subUploadPhotoResponse(BeanGeneric beanServicioResponse);
}
