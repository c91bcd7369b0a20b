/*
 * Paged response whose payload is also parsed into a DeviceList of AppBundle entries, so one
 * string feeds both the paging fields and the bundle list.
 */
package app.catalog;

public class AppBundleState extends PagedFeed {

    private DeviceList bundles;

    public AppBundleState() {
    }

    public DeviceList getBundles() {
        return bundles;
    }

    /**
     * Appends the other state's bundles to this one; both objects must have gone through setData
     * first, because bundles is null until then.
     */
    public void addAll2(AppBundleState results) {
        this.getBundles().getDevices().addAll(results.getBundles().getDevices());
    }

    public boolean hasBundles() {
        return ((bundles != null) && (bundles.getDevices().size() >0));
    }

    @Override
    public AppBundleState setData(String data) {
        AppBundleState result = (AppBundleState) super.setData(data);
        bundles = new DeviceList().setData(data);
        return result;
    }

}
