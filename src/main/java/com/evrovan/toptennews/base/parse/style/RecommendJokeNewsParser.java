/*
 * Behaves exactly like BaseNewsParser; registered in the factory under its own channel key.
 */
package com.evrovan.toptennews.base.parse.style;

public class RecommendJokeNewsParser extends BaseNewsParser {

}
