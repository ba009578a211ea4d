/*
 * Behaves exactly like ThreePicStrategy and adds no members.
 */
package com.evrovan.toptennews.newsitem.streategy;

public class ThreePicVariantStrategy extends ThreePicStrategy {
}
