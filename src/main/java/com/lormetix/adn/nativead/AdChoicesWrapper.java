/*
 * Builds the clickable ad-choices badge for one ad: a view holding one fixed-size icon, whose
 * click records a tracking event and then opens either the detailed or the plain ad-choices
 * screen. The icon, its padding and the screen opened all depend on one flag read from the shared
 * configuration when the wrapper is created, so the icon and the click behaviour always match for
 * a given instance. The constructor wires the click handler first and then adds the icon, and
 * callers take the finished view through the getter.
 */
package com.lormetix.adn.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lormetix.adn.ads.nativead.AdChoicesView;
import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.display.DisplayUtils;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.tracking.AdTracker;
import com.lormetix.adn.tracking.ScreenTracker;
import com.lormetix.adn.ui.AdChoicesNavigator;
import com.lormetix.adn.util.Base64Bitmaps;

public class AdChoicesWrapper {
    /**
     * Pixel sizes are converted from density-independent units once, when the class loads, using
     * whatever density DisplayUtils reports at that moment; the icon box is 20 by 20 dp.
     */
    public static final int ICON_PADDING = DisplayUtils.dpToPx(3.0);
    public static final int ICON_WIDTH = DisplayUtils.dpToPx(20.0);
    public static final int ICON_HEIGHT = DisplayUtils.dpToPx(20.0);
    public final AdChoicesView adChoicesView;
    /**
     * Read once per instance in the field initializer, which runs before the constructor body, so
     * the click lambda and addIconView see the same value even if the configuration changes later.
     */
    public final boolean detailedChoicesEnabled = ClockManager.getInstance().isDetailedChoicesEnabled();

    public AdChoicesWrapper(final Context context, final AdTrace adTrace) {
        this.adChoicesView = new AdChoicesView(context);
        // The lambda captures adTrace so the detailed screen opens for this particular ad, while
        // the plain screen needs only a Context, taken from the clicked view.
        this.adChoicesView.setOnClickListener(view -> {
            // The event is recorded before navigation in both branches.
            AdTracker.track(6000700, ScreenTracker.from(adTrace));
            if (detailedChoicesEnabled) {
                AdChoicesNavigator.openDetailedAdChoices(view.getContext(), adTrace);
            } else {
                AdChoicesNavigator.openAdChoices(view.getContext());
            }
        });
        // Called once here; a second call would add a second ImageView to the same container,
        // since nothing removes the first.
        this.addIconView();
    }

    public AdChoicesView getAdChoicesView() {
        return this.adChoicesView;
    }

    public void addIconView() {
        ImageView imageView = new ImageView(this.adChoicesView.getContext());
        Bitmap bitmap;
        // The two branches decode different embedded images, and only the plain one gets inner
        // padding, which shrinks the drawn area inside the fixed box: 3 dp on each side of a 20 dp
        // box leaves 14 by 14 dp for the image.
        if (detailedChoicesEnabled) {
            bitmap = Base64Bitmaps.decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAABYGlDQ1BJQ0MgUHJvZmlsZQAAKJF1kc1LAlEUxY8i9OlCKmjhYlpEQhnSBxbRQo2kaDHYBFmrcRxNUHvMjIjr/oX+hKB1u6SFqyCoRSC0i9q2q4ig1XSeJmrRhTv39847797HPMAb1IUo+iJAqexYqWRc2U8fKAMvGMQE/JjFtG7YIqaqO2B0an98PsAjazMse53eNtcC0eupya83d/UxPPPX3xdDWdM2WF+ZWUNYDuDRyGrVEZLPyOMWL0W+lJxv853kTJufWx4tlSB/kEOZHs73cKlYMX7myhuPmuW9XdZNZhAbKMCGQBE6alCgYpHfJFclVOCQq3Q4OCLZSHEnTtJg0VGmkoNJxj8zllozEjjmhBp9BeTZSXaNUZFTTfIWOxmYxxx5ARHmsnyP3/+5q508AesN13Wvutp2A7iIAsP1rhZaAQIjwE1d6JbeknxMby4HvJ8D/jQwds8zh52H+QYp4WGv6oY1dwAAADhlWElmTU0AKgAAAAgAAYdpAAQAAAABAAAAGgAAAAAAAqACAAQAAAABAAAAIKADAAQAAAABAAAAIAAAAACPTkDJAAAF90lEQVRYCaVX20scVxjfc2bXddcb3qqxYq1IHyqSqlUxgg2YBIoXEG8Pljz4IHnLHyDeHvwLfPPBF/FBQhBEodgIita0tgql+FJENDVeqsS7G7Mzc/r7HXdEcnM2GTg7szPn+37f/fuOxxO5lFLCWXglI8u4e/euF88xBQUFMbj7sQLZ2dkB3INYcZEV5Duu3NzcWLzzR/b78GxgkZ/mzzvW1UXm71y9vb0eLFlSUiI2Nzc18cHBgczIyBCWZcnXr1+TRiYnJ2taIYQ6Pz/3SCnV/v6+jX2eo6MjGx9tCCLS09NtLIV9NpT04K7p+OOl1s6/vr4+sbKyIp48eSJAKJeWlmRWVpZMS0szQqGQHBoaSisuLs7E/1S/3x80DEMrAKHMs7Ozo8PDw+Pl5eWdhoaGPfAUoBV4T0F42c3NzZLCQjnR09NDgZRmEHkpI+AyPz9fQgMJqQlsTE5O5sAa38TENP17F4UJDEhMpUrJyfn64uLiBCH/+fOnTsvwMNaX1+3wFOcnJxQCAqkHCbU/vq68n1KSor30aNHcZ2dnaXBYDDRIYjm/ubNmxCsujA4OHgK4a2tri4Iidl5eHl0jdJWAEMJqcTe3h79bcCXBgiNp0+f5lZWVhY4Zo4G+PpeuCc8PT39V1tb20sKAWWs1dVVC3vgfWVLBtza2pqcmZmRDvjIyMiXVVVVtz8XnIKAh+/Bgwffj4+P51IxYjC+8EnHHgXQD0gfCRPJjo6O+Orq6u9I/LGrpaXlN2gzw9XU1PT7x/byW1lZ9rf09oQkYpvQ0xINhI5Ts8udqgIjHwHqxzeM9pAKEPQxBvfTnnsQkD3WHRR1XN9WwQ9TAimj8fjKaGWChZYtd0C1M2uqith8t7N0hXZiYL6XLm24QL5mZeZdhPQa52Crx0CFiydePAfAj90R5HaIjMAAAAASUVORK5CYII=");
        } else {
            bitmap = Base64Bitmaps.decode("iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAAXNSR0IArs4c6QAABFdJREFUWEftmE9IFFEcx39vVjYXSTukmEZ4CFrokhQpWtKxQLFTuIegTgYS2mHueVLcQ100oYsEstZJYUAvRQSaWKQY4gYlESkRLeke0iLn5Xd4b3j7dp2ZXU09+EDG2Zl57zPf35/5/R6jAz7YAeejQ8CdWmg3FCwKCPE34H0Zt+ULKGEMZRY/QBXMFs8Fhg0KCAgJhf9DYiH9qIu0KX7QjwAErC+oH6CqmAQLY9H+/v6KhoaGk6WlpaXFxcXhkpKSozpdKpVKpdPpdDKZ/DE8PPzdsqwNIgLsHwHnCxkEEModIaJwIpE41dTUFK2srKwxDAO/5TXW1tZWFhYWkj09PZ8sy0prsDnn8gOEWkWmaZ7o7u6+FolEjuuz2La9ZhjGTyJa1a4dI6JiIqrM9czg4OBER0fHVyL67WVuL0CYFIDh5eXla1VVVWfEQjDTHBEliegbYwznnoNzDsgaIjongfFioVDoCRGtKybPmicIYIRzflc8OccYG/UD8rrOOY9uvVwb7hkYGHiqqAi/zBswYppmRV9f303x5ChjDOplDKHQVaEOzPqNiKa3uRem78IEMzMzz+vq6jAfzJw3IMx7xA9QKHJd+JvOnqU459wFnJqaetHY2DhPRL+280MvE/sCYjHbtm8bhlFGRPDFaXF0fY2IXjLGXkryvQYECNTDeMgYcyOZc35LBMYGY6x3vwABB8jPjLEh1b6ccxW+V0b7XivoAIqU8UADrN8yOQKHGGP390tBN2Wovqb5JnLl4L4AYtHNzc17Ikhw+lkECZIy0g1GRmraUxNjdU0tPc1MMMYQ2e7Yc0DFdAgKmBwD0YxErX+fnReSifq/50FdriDn+wLIOYfPoSCQlQuUQ+qBT2aM3QRENeP5LRZgV0RCzhJQlGKvVT/MATjrVXLlW824Ts85Bxj+5Niwbfu3qA2hpIxiXEfxMAKfFIXFHfw4MjIyFovFPhZaLLj14Orq6o2ysrIqocgjIkISduCkSqgR1dowh7qAxNcGyRsBRS0tLY8ty0KxK1uALCv4KeiU+4lE4nRbW1urAoTiQCoz5FW0akoD0vHTlZWVD9XV1eMCriBAzOOquLi4eCkajV7QXhFwWYGQIzBgUrf0h+qtra3PhHro7HLWgpjHryeR7aYTMJOTk2fr6+vPK18OzIGCEyVVrpyH6M4IIijX3t7+SjRNnv1IEECpIkztqNnc3FwSj8drVTWFH87Kuo9zjgABGHzVGevr6z/GxsYmY7HYF6GYL1xQQB0SzXrYNM1jXV1dF5VmSgbMoggCJ4oR2fPz829ra2vf5dsT5wMohVBN7oKapnm5vLwc5swYS0tL7zs7O6dFww4/k0077vPdVSgEUKqJo2t2bIWo/okGfXx8/I1iToAF3u5Q39IvSHRR1HN9WwQ9TAimj8fjKaGWChZYtd0C1M2uqith8t7N0hXZiYL6XLm24QL5mZeZdhPQa52Crx0CFiydePAfAj90R5HaIjMAAAAASUVORK5CYII=");
            final int n = AdChoicesWrapper.ICON_PADDING;
            imageView.setPadding(n, n, n, n);
        }
        imageView.setImageBitmap(bitmap);
        // The icon gets the fixed layout size ICON_WIDTH by ICON_HEIGHT, whatever the decoded
        // bitmap's own pixel size.
        this.adChoicesView.addView(imageView, AdChoicesWrapper.ICON_WIDTH, AdChoicesWrapper.ICON_HEIGHT);
    }
}
