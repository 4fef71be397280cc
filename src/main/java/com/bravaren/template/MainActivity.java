/*
 * Main menu that wires its buttons to the game, a progress reset, a help overlay, the coin screens
 * and an external community page, keeping all state in the TemplateApplication singleton. The help
 * overlay is a view from the same layout that is shown and hidden, with its bitmap loaded on show
 * and released on hide. The first press of Start shows help first and then launches the game when
 * help is dismissed.
 */
package com.bravaren.template;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.bravaren.template.getcoins.GetCoinsActivity;

/**
 * Основное меню игры
 */
public class MainActivity extends BaseActivity {

	/**
	 * Decides whether dismissing help also starts the game: true when help was reached through the
	 * first Start press, false when it came from the how-to button.
	 */
	private boolean startGameAfterHelp;
	private View helpView;
	private ImageView helpImage;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        
        helpView = findViewById(R.id.help);
        helpImage = (ImageView) findViewById(R.id.help_image);
        // The overlay starts hidden, so back press and OK only act on it after showHelp.
        helpView.setVisibility(View.INVISIBLE);
        
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first run the flag is saved before help is shown, so later presses go
				// straight to the game even if help is closed with back instead of OK.
				if (TemplateApplication.getInstance().isHowtoShowed()) {
					startActivity(new Intent(MainActivity.this, TemplateApplication.getInstance().getGameActivityClass()));		
				} else {
					TemplateApplication.getInstance().setHowtoShowed();
					startGameAfterHelp = true;
					showHelp();
				}
				
			}
		});
       
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset only rewinds the round index to 0; coins, per-round completion flags and
				// other preferences keep their values.
				TemplateApplication.getInstance().setCurrentRound(0);
				startActivity(new Intent(MainActivity.this, TemplateApplication.getInstance().getGameActivityClass()));
			}
		});
        
        findViewById(R.id.howto).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGameAfterHelp = false;
				showHelp();				
			}
		});
        
        findViewById(R.id.get_money).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// getPromoApps returns an empty list while promo apps are still loading, when
				// loading failed, or when every promoted app is installed; in each of those cases
				// the user is sent to the purchase screen.
				FlurryAgent.logEvent("Get Coins Button");

				// если данные уже пришли
				if (TemplateApplication.getInstance().getPromoApps().size() > 0) {
					// то покажем
					startActivity(new Intent(MainActivity.this, GetCoinsActivity.class));
				} else {
					// иначе предлагаем купить монеты
					startActivity(new Intent(MainActivity.this, BuyCoinsActivity.class));
				}
				
				
			}
		});
                
        //---- help
        findViewById(R.id.help_ok).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				helpView.setVisibility(View.INVISIBLE);
				// Dropping the bitmap frees the asset image that showHelp decoded; it is decoded
				// again the next time help opens.
				helpImage.setImageBitmap(null);
				
				if (startGameAfterHelp) {
					startActivity(new Intent(MainActivity.this, TemplateApplication.getInstance().getGameActivityClass()));
				}
			}
		});
        
        findViewById(R.id.vk_panel).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// начислим 50 монет если первый раз нажались
				if (!TemplateApplication.getInstance().isVkOpen()){
					// The 50 coins are paid only while the vk_open flag is unset, and the flag is
					// set right after, so later taps pay nothing.
					TemplateApplication.getInstance().changeCoinsCount(50);
				}
				
				// отметим что нажимали
				TemplateApplication.getInstance().setVkOpen();
				
				FlurryAgent.logEvent("Vk Button");
				
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://community.example/game")));
			}
		});
    }

	@Override
	protected void onStart() {
		super.onStart();
		
		// обновим информацию о ВКонтакте
		TextView vkText = (TextView) findViewById(R.id.vk_text);
		// The text is set in onStart rather than onCreate, so coming back from the community page
		// already shows the version without the reward offer.
		if (TemplateApplication.getInstance().isVkOpen()){
			vkText.setText("Сообщество ВКонтакте");
		} else {
			vkText.setText("Сообщество ВКонтакте.\nНаграда 50 монет подписавшимся.");
		}
	}
    
	@Override
	public void onBackPressed() {
		// Back closes an open help overlay first and only leaves the screen when help is hidden.
		if (helpView.isShown()){
			helpView.setVisibility(View.INVISIBLE);
			helpImage.setImageBitmap(null);			
		} else {
			super.onBackPressed();
		}
	}

	private void showHelp() {
		helpView.setVisibility(View.VISIBLE);    		
		// Help is always the asset hint.png, decoded fresh on every show.
		helpImage.setImageBitmap(Helper.getBitmapFromAssets(MainActivity.this, "hint.png"));
	}
    
}
