/*
 * Declares an empty model type with no fields, constructors or methods.
 */
package com.dallavan.hospital.dlzx.pub.model;

public class ReservedA {
}
