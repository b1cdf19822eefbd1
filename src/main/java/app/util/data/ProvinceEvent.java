/*
 * Carries all three values, but only cityName has a getter; provinceName and id are reachable only
 * through the public fields.
 */
package app.util.data;

/**
 * The same choice as CityEvent, for the home screen's tab title. Not a CityEvent subtype, so that
 * the bus does not hand it to CityEvent's subscribers a second time.
 */
public class ProvinceEvent {
    public String provinceName;
    public String cityName;
    public String id;

    public ProvinceEvent(String provinceName, String cityName, String id) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }
}
