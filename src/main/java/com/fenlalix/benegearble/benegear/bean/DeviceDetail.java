/*
 * Holds descriptive device fields filled in through setters: name, address, manufacturer, model,
 * serial number, hardware version and firmware version. A copy is available through clone, and
 * toString gives a labelled one-line text built from all the fields.
 */
package com.fenlalix.benegearble.benegear.bean;

/**
 * 设备详情
 */
public class DeviceDetail implements Cloneable {
    /**
     * 设备名称
     */
    private String name;

    /**
     * 设备地址
     */
    private String mac;

    /**
     * 设备制造商名称
     */
    private String manufacturer;

    /**
     * 型号
     */
    private String model;

    /**
     * 序号
     */
    private String serialNumber;

    /**
     * 硬件版本
     */
    private String hardwareVersion;

    /**
     * 固件版本
     */
    private String firmwareVersion;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Object.clone already copies every field, and because the class implements Cloneable the
     * catch branch is not reached. The setter calls then reassign the same String references, so
     * the copy shares the immutable strings with the original.
     */
    @Override
    protected Object clone() {
        DeviceDetail target = null;
        try {
            target = (DeviceDetail) super.clone(); //浅复制
            target.setName(name);
            target.setMac(mac);
            target.setManufacturer(manufacturer);
            target.setModel(model);
            target.setSerialNumber(serialNumber);
            target.setFirmwareVersion(firmwareVersion);
            target.setHardwareVersion(hardwareVersion);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return target;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Builds one line of Chinese labels and values in field order, and unset fields print as null.
     * For example, a detail with only a name set yields 设备名称:x,mac地址:null and so on through the
     * remaining fields.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("设备名称:").append(name);
        builder.append(",mac地址:").append(mac);
        builder.append(",制造商名称:").append(manufacturer);
        builder.append(",型号:").append(model);
        builder.append(",序号:").append(serialNumber);
        builder.append(",硬件版本:").append(hardwareVersion);
        builder.append("，固件版本:").append(firmwareVersion);

        return builder.toString();
    }
}
