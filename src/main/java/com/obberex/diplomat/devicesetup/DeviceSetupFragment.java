/*
 * Shows step-by-step setup instructions for one catalog device as a list. For adapters that need
 * account linking, it holds the list at an authorize step until linking succeeds. onCreate
 * requests the device details, and InstructionsResponseHandler parses the include and install
 * steps into the inner InstructionAdapter and then calls fetchInstructions, which checks the
 * account link for two adapter ids through AuthResultCallback. The authorize button calls
 * authorize, and its AuthStartCallback reply comes back through openAuthPage as a browser intent.
 * The last step's button opens device search with the same adapter manager id.
 */
package com.obberex.diplomat.devicesetup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.legrand.intuity.R;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.api.DeviceCatalog;
import com.obberex.diplomat.models.SetupStep;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.screens.WizardFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSetupFragment extends WizardFragment {

    /**
     * Catalog id sent to DeviceCatalog.getDeviceDetails; it is restored from saved state as -1
     * when the key is missing.
     */
    private int deviceId;
    /**
     * Decides whether the account link is checked, is passed on to device search, and is
     * lower-cased into the connect-page path.
     */
    private String adapterManagerId;
    /**
     * Set in onCreateView only when the inflated view is a ListView; it stays null until then,
     * which InstructionsResponseHandler checks before re-binding.
     */
    ListView listView;

    /**
     * Built in the constructor, so callbacks and saved-state restore can use it before any view
     * exists.
     */
    InstructionAdapter adapter;

    public DeviceSetupFragment() {
        super();
        adapter = new InstructionAdapter();
        setRootFragment(false);
        setActionbarBackgroundLevel(2);

        // The wizard header shows this screen as step 3 of 5.
        setCurrentStep(3);
        setTotalSteps(5);
        listView = null;
    }

    public DeviceSetupFragment(final int deviceId) {
        this();
        this.deviceId = deviceId;
        // Defaults to the fixed literal id, which is not one of the two ids that fetchInstructions
        // checks, so no account link is checked for this overload.
        adapterManagerId = "Z-Wave";
    }

    public DeviceSetupFragment(final int deviceId, final String adapterManagerId) {
        this();
        this.deviceId = deviceId;
        this.adapterManagerId = adapterManagerId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is restored before the details request so that the request uses the saved device
        // id; missing keys give deviceId -1 and an empty adapter id.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId", -1);
            adapterManagerId = savedInstanceState.getString("adapterManagerId", "");
            adapter.authorized = savedInstanceState.getBoolean("isAuthorized", true);
            // The restored position is later overwritten, because addInstructions recomputes it
            // once the instructions arrive.
            adapter.authorizePosition = savedInstanceState.getInt("authorizedPoint", -1);
        }

        DiplomatLog.logDebug("SDF/onCreate called", "mDeviceId: " + deviceId + " mAdapterManagerId: " + adapterManagerId);
        // The reply arrives asynchronously in InstructionsResponseHandler, which appends the steps
        // to the adapter and refreshes the list.
        DeviceCatalog.getDeviceDetails(deviceId, new InstructionsResponseHandler(this));
    }

    @Override
    public void onResume() {
        DiplomatLog.logDebug("SDF/onResume called", "mAdapterManagerId: " + adapterManagerId);
        super.onResume();

        // The no-arg constructor leaves the id null, and in that case no link check runs here;
        // otherwise the check repeats on every resume.
        if (adapterManagerId != null) {
            fetchInstructions();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("deviceId", deviceId);
        outState.putString("adapterManagerId", adapterManagerId);
        outState.putInt("authorizedPoint", adapter.authorizePosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned root itself.
        View root = inflater.inflate(R.layout.fragment_setupdevice, container, false);
        final View instructionsView = root.findViewById(R.id.setup_device_instructions_listview);

        if (instructionsView != null) {
            // The adapter is attached both here and after the reply, so whichever happens last
            // shows the loaded steps.
            if (instructionsView instanceof ListView) {
                listView = (ListView) instructionsView;
                if (adapter != null) {
                    // hook em up.
                    listView.setAdapter(adapter);
                    listView.invalidate();
                }
            }
        }
        return root;
    }

    /**
     * smoothScrollByOffset moves by a number of list positions, not pixels.
     */
    private void scrollListBy(int displacement) {
        listView.smoothScrollByOffset(displacement);
    }

    /**
     * Reached from the last step's button through SearchClickListener; the title string also
     * serves as the tag and the back-stack name.
     */
    final void goToDeviceSearch() {
        DiplomatLog.logDebug("/SetupDeviceManualFragment/goToDeviceSearchFragment/", "Sending mAdapterManagerId: " + adapterManagerId);
        BaseFragment nextFragment = new DeviceSearchFragment(adapterManagerId);

        nextFragment.setTitle(getResources().getString(R.string.device_addition_lookfor));
        nextFragment.setSubtitle(null);
        final String nextFragmentTag = nextFragment.getTitle().toString();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, nextFragment, nextFragmentTag).addToBackStack(nextFragmentTag).commit();
        // Runs the commit immediately, so the search fragment exists when this method returns.
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    final void fetchInstructions() {
        // Only these two ids check the account link; any other id, including an empty one, leaves
        // the adapter as built from the instructions.
        if (adapterManagerId.equals("Jawbone") || adapterManagerId.equals("Nest")) {
            ApiClient.fetchAccountLink(adapterManagerId, new AuthResultCallback(this));
        }
    }

    final void authorize() {
        // The reply arrives in AuthStartCallback, which calls openAuthPage with the code or shows
        // a toast on error.
        ApiClient.fetchAuthCode(Integer.valueOf(2), new AuthStartCallback(this));
    }

    void openAuthPage(String code) {
        // Removes "/api" from the stored pod URL to get the site root, so a stored "host/api"
        // becomes "host"; replace removes every occurrence, not only a trailing one.
        String baseUrl = getApp().getSession().getStore().getPodUrl().replace("/api", "");
        String adapterName = adapterManagerId.toLowerCase();
        String redirectTest = "3";
        try {
            // The code is URL-encoded as UTF-8 so reserved characters survive in the query; with
            // site root S, adapter id "Abc" and code c, the result is
            // S/abc/oauth/connect?ac=c&br=3.
            String url = String.format("%s/%s/oauth/connect?ac=%s&br=%s", baseUrl, adapterName, URLEncoder.encode(code, "UTF-8"), redirectTest);
            // Logs the same URL with the code masked as ***.
            DiplomatLog.logDebug("Diplo/ZDF/OBFJA", String.format("%s/%s/oauth/connect?ac=%s&br=%s", baseUrl, adapterName, "***", redirectTest));
            Intent openWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // startActivity needs the fragment to be attached to an activity; when it is detached,
            // the URL is built but not opened.
            if (isAdded()) {
                startActivity(openWeb);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs the instruction list. getCount hides the rows after authorizePosition, and
     * resetAuthorization widens the count to the full list once linking succeeds.
     */
    class InstructionAdapter extends BaseAdapter {

        /**
         * Caches a row's child views in the row tag so recycled rows skip findViewById;
         * addButtonText keeps the layout's original label so that a row reused after showing
         * "Authorize" can get it back.
         */
        private class ViewHolder {
            ImageView imageView;
            TextView instructionText;
            TextView stepText;
            Button addButton;
            Space spacer;
            CharSequence addButtonText;

            ViewHolder(ImageView mImageView, TextView mInstructionText, TextView mStepText, Button mAddButton, Space mSpacer) {
                imageView = mImageView;
                instructionText = mInstructionText;
                stepText = mStepText;
                addButton = mAddButton;
                addButtonText = mAddButton.getText();
                spacer = mSpacer;
            }

            public Button getAddButton() {
                return addButton;
            }

            public ImageView getImageView() {
                return imageView;
            }

            public Space getSpacer() {
                return spacer;
            }

            public TextView getStepText() {
                return stepText;
            }

            public TextView getInstructionText() {
                return instructionText;
            }
        }

        /**
         * Handle on the outer fragment, so that listeners holding only the adapter can reach it.
         */
        final DeviceSetupFragment fragment = DeviceSetupFragment.this;
        private boolean authorized;
        /**
         * Index of the last row shown: the first authorize step's index, or size - 1 when there is
         * none; with an empty list, -1 gives a count of 0.
         */
        private int authorizePosition;
        /**
         * Holds the button of the authorize row most recently bound in getView.
         */
        private Button authorizeButton;
        private ArrayList<SetupStep> instructions;
        /**
         * Holds bitmaps keyed by step and filled by ImageLoadListener; lookups rely on SetupStep's
         * equals and hashCode.
         */
        private Map<SetupStep, Bitmap> bitmapCache;

        public InstructionAdapter() {
            authorized = true;
            instructions = new ArrayList<SetupStep>();
            bitmapCache = new HashMap<SetupStep, Bitmap>();
            authorizePosition = -1;
        }

        public InstructionAdapter(List<SetupStep> orderedList) {
            this();
            instructions.addAll(orderedList);
            updateAuthorizePosition();
        }

        /**
         * Appends to the steps already held, then recomputes the authorize position over the whole
         * list.
         */
        public void addInstructions(final List<SetupStep> toAdd) {
            instructions.addAll(toAdd);
            updateAuthorizePosition();
        }

        /**
         * Starts at the last index and stops at the first authorize step. With 5 steps and the
         * authorize step at index 2, authorizePosition becomes 2 and getCount returns 3, so
         * indexes 3 and 4 stay hidden. When there is no authorize step, authorized is left
         * unchanged.
         */
        private void updateAuthorizePosition() {
            authorizePosition = instructions.size() - 1;
            for (int i = 0; i < instructions.size(); i++) {
                SetupStep inst = instructions.get(i);
                if (inst.isAuthorize()) {
                    authorizePosition = i;
                    authorized = false;
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            // The count follows authorizePosition, capped at the list size.
            return Math.min(authorizePosition + 1, instructions.size());
        }

        @Override
        public Object getItem(int position) {
            // Positions come from getCount, which never exceeds the list size.
            return instructions.isEmpty() ? null : instructions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the step number as the row id when steps exist, and the position otherwise.
            return instructions != null && instructions.size() != 0 ? instructions.get(position).getStep() : position;
        }

        /**
         * Called by AuthResultCallback when a link reply arrives. The count becomes the full list,
         * so 5 steps with the authorize step at index 2 grow from 3 rows to 5. With no steps, the
         * refresh is skipped.
         */
        public void resetAuthorization() {
            authorized = true;
            authorizePosition = instructions.size()-1;
            if (!instructions.isEmpty()) {
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated only when there is none to recycle; a recycled row already carries
            // its ViewHolder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.devicesetup_listitem, parent, false);
                ImageView mImage = (ImageView) convertView.findViewById(R.id.device_setup_instruction_image);
                TextView mText = (TextView) convertView.findViewById(R.id.device_setup_instruction_text);
                TextView stepText = (TextView) convertView.findViewById(R.id.device_setup_step_text);
                Button addButton = (Button) convertView.findViewById(R.id.device_setup_add_button);
                Space spacer = (Space) convertView.findViewById(R.id.device_setup_spacer);
                ViewHolder tag = new ViewHolder(mImage, mText, stepText, addButton, spacer);

                convertView.setTag(tag);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (instructions != null && instructions.size() != 0) {
                final SetupStep inst = instructions.get(position);
                // Tags the image view with this step's URL so that a late load meant for a
                // recycled row can be recognised and dropped by ImageLoadListener.
                holder.getImageView().setTag(inst.getImageUrl());
                // On a cache miss an async load starts, and the image view is left as it is until
                // that load completes.
                if (bitmapCache.get(inst) == null) {
                    ImageLoader.getInstance().loadImage(inst.getImageUrl(), new ImageLoadListener(inst, holder.getImageView()));
                } else {
                    holder.getImageView().setImageBitmap(bitmapCache.get(inst));
                }

                holder.getInstructionText().setText(inst.getDescription());
                // TODO: replace this with strings inserted string with format in it from strings.xml
                holder.getStepText().setText(String.format("Step %d", inst.getStep()));
                // The spacer is reset to visible on every bind because a recycled last row may
                // have hidden it.
                holder.getSpacer().setVisibility(View.VISIBLE);
                // Whenever an authorize step is bound, it shows the Authorize button, even when it
                // is the last step.
                if (inst.isAuthorize()) {
                    authorizeButton = holder.getAddButton();
                    holder.getAddButton().setText("Authorize");
                    authorizeButton.setVisibility(View.VISIBLE);
                    authorizeButton.setOnClickListener(new AuthorizeClickListener(this));
                } else {
                    // Only the final step of the full list gets the search button; while
                    // authorization is pending, that row lies beyond getCount and is never bound.
                    if (position == instructions.size() - 1) {
                        holder.getAddButton().setText(holder.addButtonText);
                        holder.getAddButton().setVisibility(View.VISIBLE);
                        holder.getAddButton().setOnClickListener(new SearchClickListener(this));
                        holder.getSpacer().setVisibility(View.GONE);
                    } else {
                        // INVISIBLE keeps the button's space in the layout, unlike GONE.
                        holder.getAddButton().setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                DiplomatLog.logDebug("/SetupDeviceFragment/getView/", "Jus saved your ass! checkout mInstructions: " + instructions);
            }
            return convertView;
        }

        /**
         * Listens for the image load of one row; only a completed load does anything.
         */
        private class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

            private SetupStep instruction;
            private ImageView imageView;

            public ImageLoadListener(SetupStep instruction, ImageView view) {
                this.instruction = instruction;
                this.imageView = view;
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String setupStepUri = (String) imageView.getTag();
                // The row may have been recycled for another step during the load. The bitmap is
                // applied and cached only if the view's tag still matches this step's URL, and a
                // stale load is dropped without caching.
                if (instruction.getImageUrl().equals(setupStepUri)) {
                    // good to swap in. Persist changes
                    imageView.setImageBitmap(loadedImage);
                    bitmapCache.put(instruction, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }
    }
}
