/*
 * Plain event carrier of province, city and id, all stored as given; ProvinceEvent carries the
 * same three values under a separate type.
 */
package app.util.data;

/**
 * The city chosen on the location screen, for the city channel of the article list.
 */
public class CityEvent {
    public String provinceName;
    public String cityName;
    public String id;

    public CityEvent(String provinceName, String cityName, String id) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.id = id;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getId() {
        return id;
    }
}
