package com.zenraren.gobeebike.qrcode.camera.open;

/**
 * Encapsulates the camera facing as an enum rather than an integer.
 */
public enum CameraFacing {
  /**
   * Only two facings are modelled, back and front.
   */
  BACK, FRONT
}
