/*
 * Declares an empty settings class with no fields or methods yet.
 */
package com.dalredex.trainingattention.setting;

public class DeviceSettings {
}
