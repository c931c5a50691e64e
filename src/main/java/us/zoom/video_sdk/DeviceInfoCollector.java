/*
 * Declares a chainable collector of device-info facts: every add method returns a
 * DeviceInfoCollector, so a report can be built as one chain of calls ending in whatever the
 * implementation does with it.
 */
package us.zoom.video_sdk;

import android.content.Context;

/**
 * Collects device facts into a report, one add call per fact (DeviceInfoBuilder).
 */
public interface DeviceInfoCollector {
    /**
     * Most methods take no argument; addManufacturer, addClientType, addRoomType and addPlatform
     * take their value as a string from the caller.
     */
    DeviceInfoCollector addProduct();
    DeviceInfoCollector addFingerprint();
    DeviceInfoCollector addGpuInfo();
    DeviceInfoCollector addManufacturer(String manufacturer);
    DeviceInfoCollector addDeviceId();
    DeviceInfoCollector addNeon();
    DeviceInfoCollector addPhysicalMemory();
    DeviceInfoCollector addFormat();
    DeviceInfoCollector addDensity();
    DeviceInfoCollector addCountry();
    DeviceInfoCollector addVersion();
    DeviceInfoCollector addLanguage();
    DeviceInfoCollector addKernel();
    DeviceInfoCollector addDisplaySize();
    DeviceInfoCollector addBuildManufacturer();
    DeviceInfoCollector addScreenCategory();
    DeviceInfoCollector addOsName();
    DeviceInfoCollector addMccMnc();
    DeviceInfoCollector addCpuAbi();
    DeviceInfoCollector addCpuModel();
    DeviceInfoCollector addSerialNumber();
    DeviceInfoCollector addCpuFrequency();
    /**
     * addProductSubType and addChannel are the only methods that also take a Context, so these two
     * need one at hand when the chain is built.
     */
    DeviceInfoCollector addProductSubType(Context context, String prodSubType);
    DeviceInfoCollector addClientType(String clientType);
    DeviceInfoCollector addRoomType(String roomType);
    DeviceInfoCollector addModel();
    DeviceInfoCollector addChannel(Context context);
    DeviceInfoCollector addPlatform(String platform);
}
