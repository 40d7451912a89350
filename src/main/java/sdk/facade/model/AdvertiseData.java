package sdk.facade.model;

import com.velberia.ads.bean.AdvInfo;

/**
 * The adverts the server offers after the announcement: an AdvInfo (code, the ads array and their ids).
 */
public class AdvertiseData extends AdvInfo {
}
