/*
 * Binds file records to card rows that show each title and a readable size, and lets the user open
 * or share each file. Opening reads the whole file through the content resolver into a string and
 * starts JsonViewerActivity with that text as an extra. A tap on the card also finishes the
 * hosting context, which must therefore be an Activity. The shown list can be replaced by the
 * built-in Filter, which matches titles against the list given at construction, or directly
 * through filterList. Row positions always index into whichever list is currently shown.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galladex.jsonfilereader.jsoneditor.jsonviewer.R;
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.model.JsonFileModel;
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui.JsonViewerActivity;
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.utils.JsonConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Adapter for the list of files, with title filtering. jsonFilesList is what is shown;
 * allJsonFilesList is the full list that every filter pass searches.
 */
public class JsonFileListAdapter extends RecyclerView.Adapter<JsonFileListAdapter.ViewHolder> implements Filterable {
    private final LayoutInflater mInflater;
    private final ArrayList<JsonFileModel> allJsonFilesList;
    private final Context context;
    private ArrayList<JsonFileModel> jsonFilesList;
    private String fileName;
    private String content;

    /**
     * Both fields start as the same list object, and a filter pass always builds a new list, so
     * filtering never changes the constructor's list and every search starts from it.
     */
    public JsonFileListAdapter(ArrayList<JsonFileModel> filesList, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.jsonFilesList = filesList;
        this.allJsonFilesList = filesList;
    }

    /**
     * Picks the largest unit whose threshold the byte count reaches and prints one decimal place
     * in the default locale; for example 1536 gives k = 1.5, so "1.5 KB", while 1023 stays "1023
     * Bytes". Negative counts fall into the bytes branch.
     */
    public static String getSize(long size) {
        String hrSize = "";
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        if (size < 1024) {
            hrSize = size + " Bytes";
        } else if (size >= 1024 && size < 1048576) {
            hrSize = String.format("%.1f", k) + " KB";
        } else if (size >= 1048576 && size < 1073741824) {
            hrSize = String.format("%.1f", m) + " MB";
        } else if (size >= 1073741824 && size < 1099511627776L) {
            hrSize = String.format("%.1f", g) + " GB";
        } else if (size >= 1099511627776L) {
            hrSize = String.format("%.1f", t) + " TB";
        }
        return hrSize;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.json_filelist_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvFileName.setText(jsonFilesList.get(position).getTitle());
        // The model keeps its size as text, which must parse as a decimal long, or parseLong
        // throws while the row is bound.
        String fileSize = getSize(Long.parseLong(jsonFilesList.get(position).getSize()));
        holder.tvFileSize.setText(fileSize);

        // Only a successful open closes the hosting activity; on failure openFile has already
        // shown its toast and the list stays on screen.
        holder.mCardView.setOnClickListener(view -> {
            if (openFile(position)) {
                ((Activity) context).finish();
            }
        });

        holder.imageViewMenu.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.imageViewMenu);
            popupMenu.getMenuInflater().inflate(R.menu.menu_file, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.open: {
                        // Unlike a card tap, opening from the menu leaves the hosting activity
                        // running whether or not the open succeeds.
                        openFile(position);
                        return true;
                    }
                    case R.id.share: {
                        ArrayList<Uri> uris = new ArrayList<>();
                        // A multiple-item send is used even though the list holds one URI; the
                        // grant flags let the chosen app read and write that URI, and the MIME
                        // type comes from the model.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        uris.add(Uri.parse(jsonFilesList.get(position).getFileUri().toString()));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        sendIntent.setType(jsonFilesList.get(position).getMimeType());
                        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        context.startActivity(Intent.createChooser(sendIntent, "Share using"));
                        return true;
                    }
                }
                // Menu ids other than open and share are also reported as handled.
                return true;
            });
            popupMenu.show();
        });
    }

    /**
     * Opens the file in the viewer, and returns false, with a toast, when it cannot be read.
     */
    private boolean openFile(int position) {
        fileName = jsonFilesList.get(position).getTitle();
        Intent intent = new Intent(context, JsonViewerActivity.class);
        try {
            // Any exception from opening or reading lands in the catch below, so a missing or
            // unreadable URI yields the toast and false instead of starting the viewer.
            InputStream is = context.getContentResolver().openInputStream(jsonFilesList.get(position).getFileUri());
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with '\n', so CRLF endings become LF and the text always ends
                // in a newline, even when the file did not.
                out.append(line);
                out.append('\n');
            }
            reader.close();
            content = out.toString();

        } catch (Exception e) {
            Toast.makeText(context, "Cannot open " + fileName, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The extra named FILE_NAME carries the file's full text, not its title.
        intent.putExtra("FILE_NAME", content);
        context.startActivity(intent);
        return true;
    }

    @Override
    public int getItemCount() {
        return jsonFilesList.size();
    }

    // Holds the views of one file row
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adFrameLayout;
        public int AD_HOLDER = JsonConstants.CONTENT_TYPES;
        TextView tvFileName, tvFileSize;
        ImageView imageViewMenu;
        CardView mCardView;

        public ViewHolder(View view) {
            super(view);
            tvFileName = view.findViewById(R.id.tv_fileName);
            tvFileName.setSelected(true);
            tvFileSize = view.findViewById(R.id.tv_fileSize);
            mCardView = view.findViewById(R.id.cardview);
            imageViewMenu = view.findViewById(R.id.iv_menu);
        }
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filteredResults = new FilterResults();

                if (charSequence == null || charSequence.length() == 0) {
                    filteredResults.count = allJsonFilesList.size();
                    filteredResults.values = allJsonFilesList;
                } else {
                    String searchChr = charSequence.toString().toLowerCase();

                    ArrayList<JsonFileModel> resultArrayList = new ArrayList<>();
                    for (JsonFileModel jsonModel : allJsonFilesList) {
                        if (jsonModel.getTitle().toLowerCase().contains(searchChr)) {
                            resultArrayList.add(jsonModel);
                        }
                    }
                    filteredResults.count = resultArrayList.size();
                    filteredResults.values = resultArrayList;
                }
                return filteredResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and replaces the shown list with the filter's result, so
                // positions bound after this index into the new list.
                jsonFilesList = (ArrayList<JsonFileModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Replaces only the shown list; the full list used by getFilter is untouched, so a later
     * filter pass searches the constructor's list again.
     */
    public void filterList(ArrayList<JsonFileModel> filteredList) {
        jsonFilesList = filteredList;
        notifyDataSetChanged();
    }
}
