/*
 * Empty Serializable base type for model classes to extend.
 */
package com.torlafen.common.model;

import java.io.Serializable;

public class EntityBase implements Serializable {
}
