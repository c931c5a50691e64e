package us.zoom.model;

import java.util.Map;

import javax.lang.model.element.Element;

/**
 * Describes one route: its type, destination class, path and group, with an optional name,
 * description, argument map, provider class and two kinds of service factory. Every public and
 * protected constructor but the no-arg one funnels into the nine-argument constructor. Fields a
 * constructor does not take, such as arguments and providerClz, stay null until their setters are
 * called. rawType is the annotation-processing Element behind the route, and the build methods
 * always leave it null.
 */
public class ZmRouterInfo {
    private Element rawType;

    // Reflex items
    private Class<?> destination;

    // Path of route
    private String mPath;

    // Group of route
    private String mGroup;

    private String name;

    private String description;

    private Map<String, String> arguments;

    private Class<?> providerClz;

    /**
     * Package-private, unlike the other fields, so classes in this package can read it without
     * getType.
     */
    ZmRouterType mType;

    /**
     * Reflective factory, which may be null; it is separate from serviceFactory, and each
     * constructor sets at most one of the two.
     */
    private ServiceFactory2 serviceFactory2;

    private ServiceFactory<?> serviceFactory;

    /**
     * Leaves every field null for subclasses that fill them through the setters.
     */
    protected ZmRouterInfo() {

    }

    protected ZmRouterInfo(ZmRouterType type, Class<?> destination, String path, String group) {
        // Same as build with four arguments, but usable only by subclasses and this package.
        this(type, null, destination, path, group, null, null, null, null);
    }

    public static ZmRouterInfo build(ZmRouterType type, Class<?> destination, String path, String group) {
        return new ZmRouterInfo(type, null, destination, path, group, null, null, null, null);
    }

    public static ZmRouterInfo build(ZmRouterType type, Class<?> destination, String path, String group, final ServiceFactory2 serviceFactory) {
        // Routes through the six-argument constructor, which sets serviceFactory2 and leaves name,
        // description and serviceFactory null.
        return new ZmRouterInfo(type, null, destination, path, group, serviceFactory);
    }

    public ZmRouterInfo(ZmRouterType type, final Element rawType, Class<?> destination, String path, String group, final ServiceFactory2 serviceFactory) {
        this(type, rawType, destination, path, group, null, null, serviceFactory, null);
    }
    public ZmRouterInfo(ZmRouterType type, final Element rawType, Class<?> destination, String path, String group, final String name, final String description, final ServiceFactory2 serviceFactory) {
        this(type, rawType, destination, path, group, name, description, serviceFactory, null);
    }
    /**
     * The single constructor that assigns fields; arguments and providerClz are never set here.
     */
    public ZmRouterInfo(ZmRouterType type, final Element rawType, Class<?> destination, String path, String group, final String name, final String description, final ServiceFactory2 serviceFactory2, final ServiceFactory<?> serviceFactory) {
        mType = type;
        this.rawType = rawType;
        this.destination = destination;
        mPath = path;
        mGroup = group;
        this.name = name;
        this.description = description;
        this.serviceFactory2 = serviceFactory2;
        this.serviceFactory = serviceFactory;
    }

    public Element getRawType() {
        return rawType;
    }

    public ZmRouterType getType() {
        return mType;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return mPath;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setType(ZmRouterType type) {
        mType = type;
    }

    public void setRawType(Element rawType) {
        this.rawType = rawType;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the map as stored, or null if setArguments was never called.
     */
    public Map<String, String> getArguments() {
        return arguments;
    }

    public void setArguments(Map<String, String> arguments) {
        this.arguments = arguments;
    }

    public Class<?> getProviderClz() {
        return providerClz;
    }

    public void setProviderClz(Class<?> providerClz) {
        this.providerClz = providerClz;
    }

    /**
     * Null unless the nine-argument constructor or setServiceFactory supplied one.
     */
    public ServiceFactory<?> getServiceFactory() {
        return serviceFactory;
    }

    public void setServiceFactory(ServiceFactory<?> serviceFactory) {
        this.serviceFactory = serviceFactory;
    }

    public ServiceFactory2 getServiceFactory2() {
        return serviceFactory2;
    }

    public void setServiceFactory2(ServiceFactory2 serviceFactory2) {
        this.serviceFactory2 = serviceFactory2;
    }
}
