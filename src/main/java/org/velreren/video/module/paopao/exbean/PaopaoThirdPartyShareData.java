/*
 * Adds nothing to the transfer base; it inherits the Bundle and its parcel handling.
 */
package org.velreren.video.module.paopao.exbean;

public class PaopaoThirdPartyShareData extends PaopaoTranferDataBase {
}
